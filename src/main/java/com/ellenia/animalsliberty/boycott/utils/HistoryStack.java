/*
 * Keeps a navigation history as a stack of StateObject entries, each recording the list being
 * browsed, the focused position in it, a view index, a title and a back label. push appends to the
 * end of an ArrayList and pop removes from that end, so the last element is the top. The top-entry
 * accessors throw EmptyStackException on an empty stack, and the previous-entry accessors throw it
 * unless at least two entries exist. peekName and peekPreviousName derive a label from the focused
 * item's toString.
 */
package com.ellenia.animalsliberty.boycott.utils;

import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.List;

@SuppressWarnings("ALL")
public class HistoryStack {

	/**
	 * Nested state container class
	 */
	public class StateObject {
		
		/**
		 * Focused position inside this state view container
		 */
		private int positionInBase;
		
		private int viewIndex;

		/**
		 * Dynamic container of items to browse
		 */
		private List <?> viewBase;

		private String title;

		private String backLabel;

		public List<?> getViewBase() {
			return viewBase;
		}
		public void setViewBase(List <?> viewBase) {
			this.viewBase = viewBase;
		}
		public int getPositionInBase() {
			return positionInBase;
		}
		public void setPositionInBase(int positionInBase) {
			this.positionInBase = positionInBase;
		}
		public StateObject(List <?> viewBase, int positionInBase, int viewIndex, String title, String backLabel) {
			super();
			this.viewBase = viewBase;
			this.positionInBase = positionInBase;
			this.viewIndex = viewIndex;
			this.title = title;
			this.backLabel = backLabel;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getBackLabel() {
			return backLabel;
		}
		public void setBackLabel(String backLabel) {
			this.backLabel = backLabel;
		}
		public int getViewIndex() {
			return viewIndex;
		}
		public void setViewIndex(int viewIndex) {
			this.viewIndex = viewIndex;
		}
	}

	private ArrayList<StateObject> stack;
	
	/**
	 * Uses the given list directly, so the caller and this stack share it and both see later
	 * pushes and pops.
	 */
	public HistoryStack(ArrayList<StateObject> stack) {
		this.stack = stack;
	}
	
	public HistoryStack() {
		stack = new ArrayList<StateObject>();
	}
	
	public int size() {
		return stack.size();
	}
	
	public StateObject getAt(int position) {
		return stack.get(position);
	}

	public StateObject push(List <?> base, int position, int viewIndex, String title, String backLabel) {

		// Adding at index size appends; the entry just added is returned so callers can adjust it
		// in place.
		stack.add(stack.size(), new StateObject(base, position, viewIndex, title, backLabel));

		return stack.get(stack.size()-1);
	}
	
	public StateObject pop() throws EmptyStackException {

		if ( stack.size() <= 0 ) throw new EmptyStackException();

		return stack.remove(stack.size()-1);
	}

	public StateObject peek() throws EmptyStackException {
		
		if ( stack.size() <= 0 ) throw new EmptyStackException();
		
		return stack.get(stack.size()-1);
	}

	public String peekName() throws EmptyStackException {
		
		if ( stack.size() <= 0 ) throw new EmptyStackException();
		
		StateObject stobj = stack.get(stack.size()-1);
		int pos = stobj.getPositionInBase();
		
		// Indexes the top entry's list at its focused position; a position outside the list, such
		// as 3 in a three-item list, throws IndexOutOfBoundsException.
		return stobj.getViewBase().get(pos).toString();
	}

	public int peekPosition() throws EmptyStackException {
		
		if ( stack.size() <= 0 ) throw new EmptyStackException();
		
		StateObject stobj = stack.get(stack.size()-1);
		
		return stobj.getPositionInBase();
	}

	public String peekTitle() throws EmptyStackException {

		if ( stack.size() <= 0 ) throw new EmptyStackException();
		StateObject stobj = stack.get(stack.size()-1);

		return stobj.getTitle();
	}

	public String peekPreviousName() throws EmptyStackException {
		
		// Needs two entries, since with size 1 the previous index would be -1.
		if ( stack.size() <= 1 ) throw new EmptyStackException();		
		StateObject stobj = stack.get(stack.size()-2);
		int pos = stobj.getPositionInBase();
		
		return stobj.getViewBase().get(pos).toString();
	}

	public String peekPreviousTitle() throws EmptyStackException {

		if ( stack.size() <= 1 ) throw new EmptyStackException();
		StateObject stobj = stack.get(stack.size()-2);

		return stobj.getTitle();
	}

	public int peekPreviousPosition() throws EmptyStackException {
		
		if ( stack.size() <= 1 ) throw new EmptyStackException();		
		StateObject stobj = stack.get(stack.size()-2);
		
		return stobj.getPositionInBase();		
	}
	
	public StateObject peekPrevious() throws EmptyStackException {
		if ( stack.size() <= 1 ) throw new EmptyStackException();		
		return stack.get(stack.size()-2);
	}
	
	/**
	 * No bounds check here; callers must keep the position inside the list before peekName reads
	 * it.
	 */
	public void increaseIndex() throws EmptyStackException {
		
		if ( stack.size() <= 0 ) throw new EmptyStackException();
		
		StateObject stobj = stack.get(stack.size()-1);

		stobj.setPositionInBase(stobj.getPositionInBase() + 1);
	}
	
	public void decreaseIndex() throws EmptyStackException {
		
		if ( stack.size() <= 0 ) throw new EmptyStackException();
		
		StateObject stobj = stack.get(stack.size()-1);

		stobj.setPositionInBase(stobj.getPositionInBase() - 1);
	}
	
	/**
	 * Replaces the top entry's list but keeps its position, which must still be valid in the new
	 * list.
	 */
	public void updateBase( List <?> newBase ) throws EmptyStackException {

        if ( stack.size() <= 0 ) throw new EmptyStackException();

        StateObject stobj = stack.get(stack.size()-1);
        stobj.setViewBase(newBase);
    }

	
	public void updatePosition( int newPosition ) throws EmptyStackException {

		if ( stack.size() <= 0 ) throw new EmptyStackException();
		
		StateObject stobj = stack.get(stack.size()-1);
		stobj.setPositionInBase(newPosition);
	}

	public boolean isEmpty() {
		return stack.isEmpty();
	}

	/**
	 * Same result as isEmpty, under the name java.util.Stack uses.
	 */
	public boolean empty() {
		return stack.isEmpty();
	}
	
}
