/*
 * Serves as the app's shared data layer over a local SQLite product database: it runs keyword
 * searches, groups the results for several list views, finds alternatives and applies remote
 * updates. A search loads an SQL template from the assets, fills its markers with generated LIKE
 * clauses, and turns each cursor row into a Product whose Category and Manufacturer objects are
 * shared through the categories and manufacturers caches. Rows are filed into per-context
 * TreeMaps, and the list-item lists are then rebuilt from those maps with one entry and product
 * count per key. updateData passes the stored update time to a web service, upserts the returned
 * records by checking the IDs already stored, fetches product images in the background and records
 * the new update time. The static Context must be set through setContext before any method that
 * reads assets or private files.
 */
package com.ellenia.animalsliberty.boycott.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import com.ellenia.animalsliberty.boycott.models.Alternative;
import com.ellenia.animalsliberty.boycott.models.Category;
import com.ellenia.animalsliberty.boycott.models.ListItemBoycott;
import com.ellenia.animalsliberty.boycott.models.ListItemCategory;
import com.ellenia.animalsliberty.boycott.models.Manufacturer;
import com.ellenia.animalsliberty.boycott.models.Product;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.TreeMap;

public class DataUtils {
    public static final String TAG = "DataUtils";

    /**
     * Search contexts select which result maps a search rebuilds and fills; SEARCH_CONTEXT_INITIAL
     * covers the search, category and boycott views together, while SEARCH_CONTEXT_MANUFACTURER
     * fills only the per-manufacturer map.
     */
    public static final int SEARCH_CONTEXT_INITIAL = 0;
    public static final int SEARCH_CONTEXT_SEARCH = 1;
    public static final int SEARCH_CONTEXT_CATEGORY = 2;
    public static final int SEARCH_CONTEXT_BOYCOTT = 3;
    public static final int SEARCH_CONTEXT_MANUFACTURER = 4;

    /**
     * Levels stored in a manufacturer's boycott column; only RED, YELLOW and GREEN get a group in
     * boycottList, and alternatives need a level above RED, so YELLOW, GREEN or WHITE.
     */
    public static final int BOYCOTT_UNKNOWN = 0;
    public static final int BOYCOTT_RED = 1;
    public static final int BOYCOTT_YELLOW = 2;
    public static final int BOYCOTT_GREEN = 3;
    public static final int BOYCOTT_WHITE = 4;

    /**
     * Server time from the last update response in yyyy-MM-dd HH:mm:ss form; setUpdate stores it
     * as the new update time or falls back to the device clock when it can't be used.
     */
    public static String serverTimeOfLastUpdate;
    /**
     * When true, updateData runs even if less than a day has passed since the stored update time;
     * nothing in this class sets it back to false.
     */
    public static boolean forceUpdate = false;

    /**
     * Created on the first getInstance call; the private constructor leaves getInstance as the
     * only way to obtain an object.
     */
    private static DataUtils instance = null;
    /**
     * Static so every caller shares one Context; it must be set via setContext before template
     * loading, image copying or image saving, which all call getContext.
     */
    private static Context appContext = null;

    /**
     * Display rows rebuilt at the end of a search from the matching TreeMap: one item per key,
     * carrying the key's product count.
     */
    public ArrayList<ListItemCategory> searchCListItems;
    public ArrayList<ListItemCategory> categoryListItems;
    public ArrayList<ListItemBoycott> boycottListItems;
    //list items for the categories of one manufacturer
    public ArrayList<ListItemCategory> manufacturerCListItems;

    /**
     * ID-keyed caches so every product with the same category or manufacturer ID shares one
     * object; created on the first search and not cleared anywhere in this class, so entries
     * persist across searches and updates.
     */
    public HashMap<Integer,Manufacturer> manufacturers;
    public HashMap<Integer,Category> categories;

    /**
     * Null until getSQLTemplate loads the asset, and stays null while loading fails.
     */
    private String SQLtemplate;

    /**
     * Snapshots of the stored IDs taken in updateData; putObjectIntoDB adds each inserted ID so a
     * later record with that ID in the same update is written as an UPDATE.
     */
    private ArrayList<Integer> productIDs;
    private ArrayList<Integer> categoryIDs;
    private ArrayList<Integer> manufacturerIDs;

    //Key=category, value= list of products for this category
    public TreeMap<Category,ArrayList<Product>> searchCList;
    /**
     * A TreeMap built without a comparator, so Category must be Comparable; iteration follows that
     * ordering, which sets the order of the category list items.
     */
    public TreeMap<Category,ArrayList<Product>> categoryList;
    //Key=boycottID, value=list of products for that boycott ID
    public TreeMap<Integer,ArrayList<Product>> boycottList;
    //products of one manufacturer, grouped by category
    public TreeMap<Category,ArrayList<Product>> manufacturer_products_by_category_list;

    // Image names are appended to this prefix to build the download URL
    public static final String productImagePrefix = "http://www.images-host.example/images/products/";

    private DataUtils() {
    }

    public static DataUtils getInstance() {

        if (instance == null) {
            instance = new DataUtils();
        }

        return instance;
    }

    /**
     * Titles over 24 characters keep their first 23 and get an ellipsis: a 30-character title
     * becomes 23 characters plus ... for 26 in total, while a title of exactly 24 comes back
     * unchanged. A null title throws NullPointerException.
     */
    public static String shortenTitle(String title) {

        String retString = title;

        if (title.length() > 24) {
            retString = title.substring(0, 23) + "...";
        }

        return retString;
    }

    /**
     * Removes the two-character sequences backslash-n and backslash-r, not real line breaks: the
     * Java literal "\\\\n" is the regex \\n, which matches a backslash followed by n. Input and
     * result are both logged at debug level.
     */
    public static String cleanStringFromNewlineCodes(String toBeCleaned) {
        Log.d(TAG, "String before cleanup: " + toBeCleaned);
        String result =
            toBeCleaned.replaceAll("\\\\n", "")
                        .replaceAll("\\\\r","");
        Log.d(TAG, "String after cleanup: " + result);
        return result;
    }

    public static void setContext(Context context) {
        appContext = context;
    }
    
    public static Context getContext() {
        return appContext;
    }
    
    /**
     * Rejoins the lines with \n, so \r\n endings become \n and any non-empty result ends with a
     * newline; decodes with the default charset, and closing the reader also closes the stream.
     */
    public static String inputStreamToString(InputStream in) throws IOException {
        BufferedReader r = new BufferedReader(new InputStreamReader(in));
        StringBuilder total = new StringBuilder();
        String line;
        while ((line = r.readLine()) != null) {
            total.append(line + "\n");
        }
        r.close();
        return total.toString();
    }

    /**
     * These accessors need the maps to exist already; getProductsForSearchString creates them, so
     * calling these before the first search throws NullPointerException.
     */
    public void addCategory(Integer id, Category cat) {
        categories.put(id,cat);
    }

    public Category getCategory(Integer id) {
        return categories.get(id);
    }

    public void addManufacturer(Integer id, Manufacturer manuf) {
        manufacturers.put(id,manuf);
    }

    public Manufacturer getManufacturer(Integer id) {
        return manufacturers.get(id);
    }

    /**
     * Reads the whole asset into one array sized by available() and decodes it with the default
     * charset. On any failure a warning is logged and null returned, and the next call tries
     * again.
     */
    public String getSQLTemplate() {
        //the query template is loaded from the assets only once;
        //its %@ markers are later replaced with the where clauses
        if (SQLtemplate == null) {
            try {
                InputStream inStr = DataUtils.getContext().getAssets().open("query_template.sql");
                byte[] b = new byte[inStr.available()];
                inStr.read(b);
                inStr.close();
                SQLtemplate = new String(b);
            } catch (Exception e) {
                Log.w(e.toString(), "can't open template file!");
            }
        }

        return SQLtemplate;
    }

    /**
     * Builds the eight WHERE fragments and their bind arguments. Each fragment has one ? per word
     * and the arguments repeat the word list eight times in the same order, so positional binding
     * lines up when the fragments fill the markers in order q1 to q8. Example: words [oat, milk]
     * give 16 arguments %oat%, %milk%, %oat%, %milk%, ... with q1 = productTitle LIKE ? AND
     * productTitle LIKE ? and q2 = productTitle LIKE ? OR productTitle LIKE ?.
     */
    private Pair<String[],String[]> getWhereClauses(String[] words) {
        //first the wordsForQuery ...
        //we need to fill the ? slots for the LIKEs
        ArrayList<String> wordsForQuery = new ArrayList<String>(words.length * 8);
        //each of the 8 clauses needs every search word once
        for (int i = 0; i < 8; i++) {
            // Wrapping each word in % makes every LIKE a substring match.
            for (String word : words) {
                wordsForQuery.add("%" + word + "%");
            }
        }
        //then the where clauses
        StringBuffer q1 = new StringBuffer();
        StringBuffer q2 = new StringBuffer();
        StringBuffer q3 = new StringBuffer();
        StringBuffer q4 = new StringBuffer();
        StringBuffer q5 = new StringBuffer();
        StringBuffer q6 = new StringBuffer();
        StringBuffer q7 = new StringBuffer();
        StringBuffer q8 = new StringBuffer();

        // Only q1 joins with AND, so it needs every word in the title; the other seven accept any
        // single word in their column.
        for (int i = 0; i < words.length; i++) {
            q1.append("productTitle LIKE ?");
            q2.append("productTitle LIKE ?");
            q3.append("manufacturerName LIKE ?");
            q4.append("parent.manufacturerName LIKE ?");
            q5.append("productDescription LIKE ?");
            q6.append("supplierText LIKE ?");
            q7.append("boycottDescription LIKE ?");
            q8.append("manufacturerKeywords LIKE ?");
            // No joiner after the last word, so a single word yields a bare condition such as
            // productTitle LIKE ?.
            if (i < words.length - 1) {
                q1.append(" AND ");
                q2.append(" OR ");
                q3.append(" OR ");
                q4.append(" OR ");
                q5.append(" OR ");
                q6.append(" OR ");
                q7.append(" OR ");
                q8.append(" OR ");
            }
        }

        //put the where clauses together
        //first wordsForQuery
        String[] wordsArray = new String[words.length * 4];

        //now WhereClauses
        return new Pair<String[], String[]>(wordsForQuery.toArray(wordsArray),
                                            new String[]{q1.toString(),q2.toString(),q3.toString(),
                                                    q4.toString(),q5.toString(),q6.toString(),
                                                    q7.toString(),q8.toString()});
    }

    /**
     * Maps one row of the template query, which must deliver columns in this fixed order: product
     * fields at 0 to 9, category name and reference at 10 and 11, manufacturer fields at 12 to 17
     * and priority at 18. An unknown category or manufacturer ID is built from the row and cached,
     * so later rows reuse that object and ignore their own copies of those columns. With needsAll
     * false the product is also filed into the maps of searchContext.
     */
    public Product getProductFromCursor(Cursor cursor, Boolean needsAll, int searchContext) {

        Product product = new Product();
        product.setProductID(cursor.getInt(0));
        product.setProductTitle(cursor.getString(1));
        product.setProductName(cursor.getString(2));
        product.setManufacturerID(cursor.getInt(3));
        product.setCategoryID(cursor.getInt(4));
        product.setProductDescription(cursor.getString(5));
        product.setSupplierText(cursor.getString(6));
        product.setProductImage(cursor.getString(7));
        product.setCreated(convertStringToDate(cursor.getString(8)));
        product.setEdited(convertStringToDate(cursor.getString(9)));
        // hideProduct is not read from the row; every mapped product starts as not hidden.
        product.setHideProduct(false);
        product.setPriority(cursor.getInt(18));

        // categories must be non-null here; getProductsForSearchString creates it before reading
        // any rows.
        Category category = categories.get(product.getCategoryID());

        if ( category != null ) {
            product.setCategory(category);
        } else {
            Category newCategory = new Category(product.getCategoryID());
            newCategory.setCategoryName(cursor.getString(10));
            newCategory.setReferenceID(cursor.getInt(11));
            product.setCategory(newCategory);
            categories.put(newCategory.getCategoryID(), newCategory);
        }

        Manufacturer manu = manufacturers.get(product.getManufacturerID());

        if ( manu != null ) {
            product.setManufacturer(manufacturers.get(product.getManufacturerID()));
        } else {
            Manufacturer newManufacturer = new Manufacturer(product.getManufacturerID());
            newManufacturer.setManufacturerName(cursor.getString(12));
            newManufacturer.setParentID(cursor.getInt(13));
            newManufacturer.setBoycott(cursor.getInt(14));
            newManufacturer.setBoycottDescription(cursor.getString(15));
            newManufacturer.setCreated(convertStringToDate(cursor.getString(16)));
            newManufacturer.setEdited(convertStringToDate(cursor.getString(17)));

            product.setManufacturer(newManufacturer);
            manufacturers.put(newManufacturer.getManufacturerID(), newManufacturer);
        }

        //if we only care about getting alternatives for one product,
        //we shouldn't add products to the inner lists
        if (!needsAll) {
            addProductToDictionaries(product, searchContext);
        }

        return product;

    }

    /**
     * INITIAL feeds the search, category and boycott maps; SEARCH, CATEGORY or BOYCOTT feed only
     * their own map; MANUFACTURER feeds only manufacturer_products_by_category_list. The selected
     * maps must already have been created by getProductsForSearchString for the same context.
     */
    private void addProductToDictionaries(Product product, int searchContext) {

        //sort the product into the lists of the current search context
        if (searchContext == SEARCH_CONTEXT_INITIAL ||
                searchContext == SEARCH_CONTEXT_SEARCH) {
            // search view
            Category category = product.getCategory();

            // A missing key gets a fresh list that the put below stores; for an existing list the
            // put just stores the same reference again.
            ArrayList<Product> catProdList = searchCList.get(category);
            if (catProdList == null) {
                catProdList = new ArrayList<Product>();
            }

            catProdList.add(product);
            searchCList.put(category, catProdList);
        }

        if (searchContext == SEARCH_CONTEXT_INITIAL ||
                searchContext == SEARCH_CONTEXT_CATEGORY) {
            // category view
            Category category = product.getCategory();

            ArrayList<Product> catProdList = categoryList.get(category);
            if (catProdList == null) {
                catProdList = new ArrayList<Product>();
            }

            catProdList.add(product);
            categoryList.put(category, catProdList);
        }

        if (searchContext == SEARCH_CONTEXT_INITIAL ||
                searchContext == SEARCH_CONTEXT_BOYCOTT) {
            // boycott view
            Manufacturer manu = product.getManufacturer();
            // Manufacturers with UNKNOWN (0), WHITE (4) or any other value are left out, so they
            // get no boycott group.
            Integer boycottID = manu.getBoycott();
            if (boycottID == BOYCOTT_GREEN || boycottID == BOYCOTT_RED || boycottID == BOYCOTT_YELLOW) {
                ArrayList<Product> prodListForBoy = boycottList.get(boycottID);
                if (prodListForBoy == null) {
                    prodListForBoy = new ArrayList<Product>();
                }

                prodListForBoy.add(product);
                boycottList.put(boycottID, prodListForBoy);
            }
        }

        if (searchContext == SEARCH_CONTEXT_MANUFACTURER) {
            // manufacturer, we make sure to be able to show interesting categories for this manufacturer
            Category category = product.getCategory();
            ArrayList<Product> catProdListForManu = manufacturer_products_by_category_list.get(category);
            if (catProdListForManu == null) {
                catProdListForManu = new ArrayList<Product>();
            }

            catProdListForManu.add(product);
            manufacturer_products_by_category_list.put(category, catProdListForManu);
        }
    }

    /**
     * Parses yyyy-MM-dd HH:mm:ss in the device's default time zone with a new formatter on each
     * call. Every failure, including a null string, which makes parse throw, is swallowed and
     * gives null.
     */
    public Date convertStringToDate(String dateString) {

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        //stays null if the string can't be parsed
        Date retDate = null;

        try {
            retDate = dateFormat.parse(dateString);
        } catch(Exception e) {
        }

        return retDate;
    }

    /**
     * Runs the template query and returns the products in cursor order. It first recreates only
     * the maps and item lists that searchContext owns, so results of other contexts from earlier
     * searches stay in place, then rebuilds those item lists from the refilled maps. Returns an
     * empty list when the template can't be loaded or nothing matches.
     */
    public ArrayList<Product> getProductsForSearchString(String searchString, int searchContext) {

        ArrayList<Product> products = new ArrayList<Product>();

        // The caches are created once and then kept, so categories and manufacturers met in
        // earlier searches are reused.
        if (categories == null) {
            categories = new HashMap<Integer, Category>();
        }

        if (manufacturers == null) {
            manufacturers = new HashMap<Integer, Manufacturer>();
        }

        if (searchContext == SEARCH_CONTEXT_INITIAL ||
                searchContext == SEARCH_CONTEXT_CATEGORY) {
            categoryList = new TreeMap<Category, ArrayList<Product>>();
            categoryListItems = new ArrayList<ListItemCategory>();
        }

        if (searchContext == SEARCH_CONTEXT_INITIAL ||
                searchContext == SEARCH_CONTEXT_BOYCOTT) {
            boycottList = new TreeMap<Integer, ArrayList<Product>>();
            boycottListItems = new ArrayList<ListItemBoycott>();
        }

        if (searchContext == SEARCH_CONTEXT_INITIAL ||
                searchContext == SEARCH_CONTEXT_SEARCH) {
            searchCList = new TreeMap<Category, ArrayList<Product>>();

            searchCListItems = new ArrayList<ListItemCategory>();
        }

        if (searchContext == SEARCH_CONTEXT_MANUFACTURER) {
            manufacturer_products_by_category_list = new TreeMap<Category, ArrayList<Product>>();
            manufacturerCListItems = new ArrayList<>();
        }

        String[] stringWords;

        // An empty string becomes the single word " ", bound as "% %". Otherwise split cuts at
        // single spaces: two spaces in a row give an empty word whose pattern %% matches any
        // non-null value, and trailing spaces produce no words.
        if (searchString.length() < 1) {
            //match everything
            stringWords = new String[] { " " };
        } else if (searchContext == SEARCH_CONTEXT_MANUFACTURER) {
            //if the search context is manufacturer, then we have a manufacturer ID for
            //searchString and should not do anything with it besides using it
            stringWords = new String[] {searchString};
        } else {
            //otherwise, we have a series of words
            stringWords = searchString.split(" ");
        }

        // Writes the result back to the field; it is null only when the asset could not be read.
        SQLtemplate = getSQLTemplate();

        if (SQLtemplate == null) {
            //without a query template there is nothing to search
            return products;
        }

        //now replace the %@ markers with the where clauses
        StringBuffer template = new StringBuffer(SQLtemplate);

        Pair<String[], String[]> whereStuff = getWhereClauses(stringWords);

        // Each clause replaces the first remaining %@, so markers are filled from the start of the
        // template in order q1 to q8. The template needs at least eight markers; otherwise indexOf
        // returns -1 and replace throws StringIndexOutOfBoundsException.
        for (String where : whereStuff.getSecond()) {
            int replacePos = template.indexOf("%@");
            template.replace(replacePos,replacePos+2,where);
        }

        // The bind arguments come from the first array of whereStuff, one per ? in the order the
        // clauses were inserted.
        SQLiteDatabase database = DBoycottHelper.getInstance().getReadableDatabase();
        Cursor cursor = database.rawQuery(template.toString(), whereStuff.getFirst());

        // An empty cursor leaves products as the empty list made above; each row is added in
        // cursor order and also filed into the context's maps.
        if (cursor.moveToFirst()) {

            products = new ArrayList<Product>();
            
            do {
                products.add(getProductFromCursor(cursor, false, searchContext));
            } while (cursor.moveToNext());
            
        }
        // Closed before the item lists are built; those use only the maps filled above.
        cursor.close();

        // One ListItemCategory per category key with its product count, in the TreeMap's Category
        // order.
        if (searchContext == SEARCH_CONTEXT_INITIAL ||
                searchContext == SEARCH_CONTEXT_CATEGORY) {
            Iterator<Category> obs = categoryList.keySet().iterator();

            while (obs.hasNext()) {
                Category category = obs.next();
                categoryListItems.add(new ListItemCategory(category.getCategoryName(),
                                                           categoryList.get(category).size(),
                                                           category.getCategoryID()));
            }
        }

        if (searchContext == SEARCH_CONTEXT_INITIAL ||
                searchContext == SEARCH_CONTEXT_BOYCOTT) {
            // Integer keys iterate ascending, so items come out RED (1), YELLOW (2), GREEN (3),
            // and only for levels that had at least one product.
            Iterator<Integer> boycottIt = boycottList.keySet().iterator();

            while (boycottIt.hasNext()) {
                Integer boycottID = boycottIt.next();
                boycottListItems.add(new ListItemBoycott(boycottID, boycottList.get(boycottID).size()));
            }
        }

        if (searchContext == SEARCH_CONTEXT_INITIAL ||
                searchContext == SEARCH_CONTEXT_SEARCH) {
            Iterator<Category> catIterator = searchCList.keySet().iterator();

            while (catIterator.hasNext()) {
                Category category = catIterator.next();
                searchCListItems.add(new ListItemCategory(category.getCategoryName(),
                                                          searchCList.get(category).size(),
                                                          category.getCategoryID()));

            }
        }

        // Gives the categories in which the searched manufacturer has products, each with its
        // product count.
        if (searchContext == SEARCH_CONTEXT_MANUFACTURER) {
            Iterator<Category> catIterator = manufacturer_products_by_category_list.keySet().iterator();

            while (catIterator.hasNext()) {
                Category category = catIterator.next();
                manufacturerCListItems.add(new ListItemCategory(category.getCategoryName(),
                                                                manufacturer_products_by_category_list.get(category).size(),
                                                                category.getCategoryID()));
            }
        }

        return products;
    }

    /**
     * Finds other products in origproduct's category whose manufacturer has boycott above 1, that
     * is YELLOW, GREEN or WHITE, sorted by title; both ? marks bind origproduct's ID, one to find
     * its category and one to exclude it. Returns null rather than an empty list when nothing
     * matches. It reads the categories and manufacturers caches, so a search must have created
     * them first.
     */
    public ArrayList<Alternative> getAlternativesForProduct(Product origproduct) {
        String sQL="SELECT DISTINCT " +
                "p.productID productID, p.productTitle productTitle, p.productName productName, p.manufacturerID manufacturerID, " +
                "p.categoryID categoryID, p.productDescription productDescription, p.supplierText supplierText, " +
                "p.productImage productImage, p.created created, p.edited edited, " +
                "c.categoryName categoryName, c.referenceID categoryReferenceID, " +
                "m.manufacturerName, m.parentID manufacturerParentID, m.boycott boycott, " +
                "m.boycottDescription boycottDescription, m.created manufacturerCreated, m.edited manufacturerEdited " +
                "FROM products p INNER JOIN categories c ON p.categoryID = c.categoryID " +
                "INNER JOIN manufacturers m ON p.manufacturerID = m.manufacturerID " +
                "WHERE p.categoryID IN " +
                "(Select categoryID FROM products WHERE productID  = ?) AND m.boycott > 1 " +
                "AND p.productID <> ? " +
                "ORDER BY productTitle;";
        SQLiteDatabase database = DBoycottHelper.getInstance().getReadableDatabase();
        Cursor cursor = database.rawQuery(sQL,new String[] {Integer.toString(origproduct.getProductID()),Integer.toString(origproduct.getProductID())});
        // Stays null when the cursor is empty; callers must check for null.
        ArrayList<Alternative> alternatives = null;

        if (cursor.moveToFirst()) {
            alternatives = new ArrayList<Alternative>();
            do {
                // Same columns 0 to 17 as getProductFromCursor, but priority and hideProduct are
                // not set, and the product is never filed into a result map.
                Product alternativeProduct = new Product();
                alternativeProduct.setProductID(cursor.getInt(0));
                alternativeProduct.setProductTitle(cursor.getString(1));
                alternativeProduct.setProductName(cursor.getString(2));
                alternativeProduct.setManufacturerID(cursor.getInt(3));
                alternativeProduct.setCategoryID(cursor.getInt(4));
                alternativeProduct.setProductDescription(cursor.getString(5));
                alternativeProduct.setSupplierText(cursor.getString(6));
                alternativeProduct.setProductImage(cursor.getString(7));
                alternativeProduct.setCreated(convertStringToDate(cursor.getString(8)));
                alternativeProduct.setEdited(convertStringToDate(cursor.getString(9)));

                // A known ID reuses the cached object; a new one is built from this row and cached
                // for later searches.
                Category category = categories.get(alternativeProduct.getCategoryID());

                if ( category != null ) {
                    alternativeProduct.setCategory(category);
                } else {
                    Category newCategory = new Category(alternativeProduct.getCategoryID());
                    newCategory.setCategoryName(cursor.getString(10));
                    newCategory.setReferenceID(cursor.getInt(11));
                    alternativeProduct.setCategory(newCategory);
                    categories.put(newCategory.getCategoryID(), newCategory);
                }

                Manufacturer manu = manufacturers.get(alternativeProduct.getManufacturerID());

                if ( manu != null ) {
                    alternativeProduct.setManufacturer(manufacturers.get(alternativeProduct.getManufacturerID()));
                } else {
                    Manufacturer newManufacturer = new Manufacturer(alternativeProduct.getManufacturerID());
                    newManufacturer.setManufacturerName(cursor.getString(12));
                    newManufacturer.setParentID(cursor.getInt(13));
                    newManufacturer.setBoycott(cursor.getInt(14));
                    newManufacturer.setBoycottDescription(cursor.getString(15));
                    newManufacturer.setCreated(convertStringToDate(cursor.getString(16)));
                    newManufacturer.setEdited(convertStringToDate(cursor.getString(17)));

                    alternativeProduct.setManufacturer(newManufacturer);
                    manufacturers.put(newManufacturer.getManufacturerID(), newManufacturer);
                }

                Alternative alternative = new Alternative(origproduct, alternativeProduct);
                alternatives.add(alternative);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return alternatives;
    }


    /**
     * Lists the productImage value of every product row in query order, with null or repeated
     * names included as stored.
     */
    public ArrayList<String> getProductImageNames() {
        ArrayList<String> names = new ArrayList<>();
        String namesQuery = "select productImage from products";
        Cursor cursor = DBoycottHelper.getInstance().getReadableDatabase().rawQuery(namesQuery, null);
        if (cursor.moveToFirst()) {
            do {
                names.add(cursor.getString(0));
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return names;
    }

    /**
     * Copies each product image from the productImages asset folder into a private app file of the
     * same name in 1 KB chunks, replacing any existing file. A missing asset or failed write is
     * logged and that image skipped, and the loop continues with the next name.
     */
    public void copyProductImagesToInternalStorage() {
        Context context = DataUtils.getContext();
        ArrayList<String> names = getProductImageNames();
        for (String name: names) {
            try {
                InputStream toBeCopied = context.getAssets().open("productImages/" + name);
                FileOutputStream targetStream = DataUtils.getContext().openFileOutput(name, Context.MODE_PRIVATE);
                byte[] buffer = new byte[1024];
                int length;
                while ((length = toBeCopied.read(buffer)) > 0) {
                    targetStream.write(buffer, 0, length);
                }
                targetStream.flush();
                targetStream.close();
                toBeCopied.close();
            } catch (Exception e) {
                Log.e(TAG, "couldn't copy image " + name);
            }
        }
    }

    /**
     * Extracts the server timestamp from the update response; setUpdate later writes it as the new
     * update time.
     */
    public void setServerTime(String json){
        serverTimeOfLastUpdate = Parser.parseServerTimeFromOldJson(json);
    }

    /**
     * Converts the stored time through a yyyy-MM-dd HH:mm:ss string and Timestamp.valueOf to a
     * minute-precision string: a stored 1500000000 seconds becomes 1500000000000 ms and then
     * yyyy-MM-dd HH:mm in the device's time zone. updateData sends this string to the web service.
     */
    public String getLastUpdate() {
        Timestamp lastUpdate = Timestamp.valueOf(getDateFromMillis(getLastUpdateInMillis(),"yyyy-MM-dd HH:mm:ss"));
        String formatString = "yyyy-MM-dd HH:mm";
        SimpleDateFormat sdf = new SimpleDateFormat(formatString, Locale.GERMANY);
        String dateString = sdf.format(lastUpdate);
        return dateString;
    }

    /**
     * updateDate holds epoch seconds, and the newest value is scaled to milliseconds. With no
     * rows, MAX yields NULL and Long.parseLong throws NumberFormatException.
     */
    public long getLastUpdateInMillis() {
        String queryString = "SELECT MAX(date) FROM updateDate";
        Cursor cursor = DBoycottHelper.getInstance().getReadableDatabase().rawQuery(queryString, null);
        cursor.moveToFirst();
        String dateString = cursor.getString(0);
        cursor.close();
        return Long.parseLong(dateString)*1000;
    }

    /**
     * Picks the time to store in epoch seconds: the server time read in the device's default time
     * zone, or the current device time when it can't be used. A null or unparsable server time
     * throws inside the try and takes the fallback. The UPDATE has no WHERE, so every row of
     * updateDate gets the value.
     */
    public void setUpdate() {
        String[] params;
        if(serverTimeOfLastUpdate==""){
            params = new String[]{String.valueOf(System.currentTimeMillis() / 1000)};
        }
        else {
            try {
                Date serverT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(serverTimeOfLastUpdate);
                Calendar c = Calendar.getInstance();
                c.setTime(serverT);
                params = new String[]{String.valueOf(c.getTimeInMillis() / 1000)};
            } catch (Exception e) {
                params = new String[]{String.valueOf(System.currentTimeMillis() / 1000)};
            }
        }
        String updateString = "UPDATE updateDate SET date = ?";
        DBoycottHelper.getInstance().rawUpdateRequest(updateString, params);
    }

    /**
     * update local information. address the webservice and finally update the update-date in database
     */
    public void updateData() {
        // Runs only when at least 24 hours (86,400,000 ms) have passed since the stored update
        // time or forceUpdate is set; otherwise the method does nothing.
        long diffTime = System.currentTimeMillis()-getLastUpdateInMillis();
        if (diffTime >= (1000*60*60*24)||forceUpdate){

        String updateJSONString =
                ConnectionHelper.getInstance().getUpdateJSONString
                        (getLastUpdate());

        // The server time has to be taken from this response before setUpdate at the end stores
        // it.
        this.setServerTime(updateJSONString);

        UpdateCollection updates = Parser.parseOldJSONUpdateForUpdateCollection(updateJSONString);

        // With these snapshots each record becomes an UPDATE when its ID is already stored and an
        // INSERT otherwise.
        productIDs = getCurrentProductIDs();
        categoryIDs = getCurrentCategoryIDs();
        manufacturerIDs = getCurrentManufacturerIDs();

        // Categories and manufacturers are written before the products that refer to their IDs.
        for (Category category : updates.categories) {
            putObjectIntoDB(category, "categories", categoryIDs.contains(category.getCategoryID()));
        }

        for (Manufacturer manufacturer : updates.manufacturers) {
            putObjectIntoDB(manufacturer, "manufacturers", manufacturerIDs.contains(manufacturer.getManufacturerID()));
        }

        for (final Product product : updates.products) {
            putObjectIntoDB(product, "products", productIDs.contains(product.getProductID()));
            // Each image download runs in an AsyncTask, off this thread, so it may finish after
            // setUpdate has already stored the new time.
            new AsyncTask<Object,Object,Object>(){

                @Override
                protected Object doInBackground(Object... objects) {
                    saveNewProductImage(product.getProductImage());
                    return null;
                }
            }.execute();

        }

        // Stores the new update time only after all the database writes above have been issued.
        setUpdate();
        }
    }
    /**
     * Uses a fresh SimpleDateFormat in the device's default time zone and locale; the other
     * methods call it with yyyy-MM-dd HH:mm:ss.
     */
    public String getDateFromMillis(long millis, String dateFormat){
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
       String dateString= formatter.format(calendar.getTime());
        return dateString;
    }
    /**
     * Every stored productID; updateData checks records against it with contains.
     */
    public  ArrayList<Integer> getCurrentProductIDs(){
        ArrayList<Integer> ids = new ArrayList<>();
        String idQuery = "select productID from products";
        Cursor cursor = DBoycottHelper.getInstance().getReadableDatabase().rawQuery(idQuery, null);
        if (cursor.moveToFirst()) {
            do {
                ids.add(cursor.getInt(0));
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return ids;
    }

    public  ArrayList<Integer> getCurrentCategoryIDs(){
        ArrayList<Integer> ids = new ArrayList<>();
        String idQuery = "select categoryID from categories";
        Cursor cursor = DBoycottHelper.getInstance().getReadableDatabase().rawQuery(idQuery, null);
        if (cursor.moveToFirst()) {
            do {
                ids.add(cursor.getInt(0));
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return ids;
    }

    public  ArrayList<Integer> getCurrentManufacturerIDs(){
        ArrayList<Integer> ids = new ArrayList<>();
        String idQuery = "select manufacturerID from manufacturers";
        Cursor cursor = DBoycottHelper.getInstance().getReadableDatabase().rawQuery(idQuery, null);
        if (cursor.moveToFirst()) {
            do {
                ids.add(cursor.getInt(0));
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return ids;
    }

    /**
     * Writes a Category, Manufacturer or Product chosen by tablename, as an UPDATE when isUpdate
     * is true and an INSERT otherwise; the object must match the table or the cast throws
     * ClassCastException. Each params array puts the ID last, matching both the UPDATE's WHERE and
     * the INSERT's final column, so one array serves both statements. An unrecognised table name
     * writes nothing.
     */
    public void putObjectIntoDB(Object object, String tablename, boolean isUpdate) {
        String putString;
        // Every written row gets the local write time as edited, not a value from the server.
        String edited = getDateFromMillis(new Date().getTime(),"yyyy-MM-dd HH:mm:ss");
        String[] paramsFinal;
        Boolean isKnownTable = true;

        if (tablename=="products"){
            Product product = (Product) object;
            // created must be non-null because getTime is called on it; hideProduct is stored as 1
            // or 0.
            String[] params = {product.getProductTitle(), product.getProductName(), String.valueOf(product.getManufacturerID()),
                    String.valueOf(product.getCategoryID()), product.getProductDescription(),
                    product.getProductImage(), String.valueOf((product.getHideProduct())?1:0),
                    getDateFromMillis(product.getCreated().getTime(),"yyyy-MM-dd HH:mm:ss"),edited,product.getSupplierText(),
                    String.valueOf(product.getProductID())};

            paramsFinal = params;

            if(isUpdate){
                putString = "UPDATE products SET " +
                        "productTitle = ?, productName = ?, " +
                        "manufacturerID = ?, categoryID = ?, " +
                        "productDescription = ?, " +
                        "productImage = ?, hideProduct = ?, " +
                        "created = ?, " +
                        "edited = ?, supplierText = ? " +
                        "WHERE productID = ?";
            }
            else {
                putString = "INSERT into " +
                        "products(productTitle, productName, manufacturerID, categoryID, " +
                        "productDescription, productImage, hideProduct, " +
                        "created, edited, supplierText, productID) " +
                        "VALUES(?,?,?,?,?,?,?,?,?,?,?)";
                // Recording the inserted ID means a product with ID 7 that appears twice in one
                // update is inserted once and then updated.
                productIDs.add(product.getProductID());
            }
        }
        else if (tablename=="manufacturers"){
            Manufacturer manufacturer = (Manufacturer) object;
            // parentID and boycott are bound as decimal strings; created must be non-null here as
            // well.
            String[] params = {manufacturer.getManufacturerName(),String.valueOf(manufacturer.getParentID()),
                    String.valueOf(manufacturer.getBoycott()),manufacturer.getBoycottDescription(),
                    getDateFromMillis(manufacturer.getCreated().getTime(),"yyyy-MM-dd HH:mm:ss"),edited,String.valueOf(manufacturer.getManufacturerID())};
            paramsFinal = params;

            if(isUpdate){
                putString = "UPDATE manufacturers SET " +
                        "manufacturerName = ?, parentID = ?, boycott = ?, " +
                        "boycottDescription = ?, created = ?, edited = ? " +
                        "WHERE manufacturerID = ?";
            }
            else {
                putString="INSERT into manufacturers(manufacturerName, parentID, boycott, " +
                        "boycottDescription, created, edited, manufacturerID) " +
                        "VALUES(?,?,?,?,?,?,?)";
                manufacturerIDs.add(manufacturer.getManufacturerID());
            }
        }
        else if (tablename=="categories"){
            Category category = (Category) object;
            String[] params = {category.getCategoryName(),String.valueOf(category.getReferenceID()),
                    String.valueOf(category.getCategoryID())};
            paramsFinal = params;

            if(isUpdate) {
                putString = "UPDATE categories SET " +
                        "categoryName = ?, referenceID = ? " +
                        "WHERE categoryID = ?";
            }
            else {
                putString = "INSERT INTO categories(categoryName, referenceID, categoryID) VALUES(?,?,?)";
                // Keeps categoryIDs current so a repeated category in the same update becomes an
                // UPDATE.
                categoryIDs.add(category.getCategoryID());
            }
        }
        else{
            putString="";
            String[] params = {};
            paramsFinal = params;
            isKnownTable = false;
        }
        // An unknown table leaves this false, so no empty statement is sent to the database.
        if (isKnownTable){
            DBoycottHelper.getInstance().rawUpdateRequest(putString,paramsFinal);
        }
    }

    /**
     * Downloads productImagePrefix plus imageName and writes it to a private app file of that
     * name, the same file name copyProductImagesToInternalStorage uses, so it replaces the bundled
     * copy. updateData calls it from background tasks. A null stream is logged; any error while
     * writing is dropped.
     */
    public void saveNewProductImage(String imageName){
        InputStream in = ConnectionHelper.getInstance().getProductImageForName(productImagePrefix + imageName);
        if (in!=null) {
            Context context = DataUtils.getContext();

            try {
                in.reset();

                FileOutputStream targetStream = context.openFileOutput(imageName, Context.MODE_PRIVATE);
                byte[] buffer = new byte[1024];
                int length;

                while ((length = in.read(buffer)) > 0) {
                    targetStream.write(buffer, 0, length);
                }

                targetStream.flush();
                targetStream.close();
                in.close();
            } catch (Exception e) {
                //failed downloads are ignored
            }
        }else{
            Log.e(TAG, "Image '" + imageName + "' could not be saved");
        }
    }
}
