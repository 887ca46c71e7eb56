/*
 * Manages the local SQLite database boycott.sqlite through one lazily created helper. With version
 * 1 and empty onCreate and onUpgrade, the helper never builds or migrates tables, so the schema
 * has to come from the asset that copyDatabaseFromAsset writes over the file in the app's database
 * directory. Queries, compiled statements and updates each ask SQLiteOpenHelper for a readable or
 * writable handle on every call.
 */
package com.ellenia.animalsliberty.boycott.utils;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

@SuppressWarnings("ALL")
public class DBoycottHelper extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "boycott.sqlite";

	/**
	 * Single instance of the database helper
	 */
	private static DBoycottHelper instance = null;
	private static String TAG = "DBoycottHelper";

	/**
	 * Local database instance
	 */
	private SQLiteDatabase database;

	/**
	 * The database is opened once and closed straight away; getDatabase opens it again.
	 */
	private DBoycottHelper() {
		super(DataUtils.getContext(), DATABASE_NAME, null, 1);

		try {
			database = this.getReadableDatabase();

            database.close();
		} catch (Exception e) {
			Log.e(TAG, "Database could not be accessed for closing.");
		}
	}

    /**
     * The first call builds the helper, and the constructor reads DataUtils.getContext(), so this
     * must not run before DataUtils can supply a context.
     */
    public static DBoycottHelper getInstance() {
		if (instance == null) {
			instance = new DBoycottHelper();
		}
		return instance;
	}

    public void onCreate(SQLiteDatabase db) {
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Returns true only when the final flush, sync and both closes finish without an IOException;
     * failing to open either the asset or the target stream returns false.
     */
    public boolean copyDatabaseFromAsset() {
        boolean copied = false;
        final String targetName = DataUtils.getContext().getDatabasePath(DATABASE_NAME).getPath();

        File targetFile = new File(targetName);
        // Deleting and recreating the file starts the copy from an empty target, so the following
        // log line reports its size before copying.
        targetFile.delete();

        try {
            targetFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Log.w("DBoyc", "Database " + targetName + " with size " + targetFile.length() + " is created from asset. Writable: " + targetFile.canWrite());


        InputStream toBeCopied = null;
        try {
            toBeCopied = DataUtils.getContext().getAssets().open(DATABASE_NAME);
        } catch (IOException e) {
            Log.d(TAG, "can't open " + DATABASE_NAME);
            return copied;
        }
        FileOutputStream targetStream = null;
        try {
            targetStream = new FileOutputStream(targetFile);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "no targetfile found: " + targetName);
            try {
                // Closes the already opened asset stream before returning.
                toBeCopied.close();
            } catch (IOException closeFailed) {
            }
            return copied;
        }

        int length;
        // Copies in 1024-byte chunks; read returns -1 at end of stream, which ends the loop.
        byte[] buffer = new byte[1024];
        try {
            while ((length = toBeCopied.read(buffer)) > 0) targetStream.write(buffer, 0, length);
        } catch (IOException e) {
            Log.e(TAG, "cannot write targetStream");
        }

        try {
            targetStream.flush();

            // sync pushes the written bytes to storage before the copy is reported as done, so a
            // later open sees the whole file.
            targetStream.getFD().sync();

            targetStream.close();
            toBeCopied.close();

            copied = true;
        } catch (IOException e) {
            Log.e("DBOYC", "Database " + targetName + " could not be copied");
        }

        return copied;
    }

    public SQLiteStatement compileStatement(String sql) {
        return getReadableDatabase().compileStatement(sql);
    }

    /**
     * Method that runs a raw update request described in sql statement using parameters. The parameters are bound to
     * the statement with sql injection avoiding.
     * @param sql
     * The sql statement to execute
     * @param params
     * The parameters to use
     */
    public void rawUpdateRequest(String sql, String[] params) {
        // The parameters go to execSQL as bind arguments rather than being joined into the SQL
        // text.
        SQLiteDatabase db = getWritableDatabase();

        db.execSQL(sql, params);
    }

    /**
     * Does not use the database field; each call asks SQLiteOpenHelper for its readable handle.
     */
    public SQLiteDatabase getDatabase() {
        return getReadableDatabase();
    }
}
