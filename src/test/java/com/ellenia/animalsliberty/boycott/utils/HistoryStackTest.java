/*
 * Drives a HistoryStack through two pushed list states, paging inside the top state and popping
 * back, and checks names, titles, the saved position, and that looking past the bottom or into an
 * empty stack throws EmptyStackException.
 */
package com.ellenia.animalsliberty.boycott.utils;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.EmptyStackException;

public class HistoryStackTest {

    @Test
    public void backAndPagingWalkTheStates() {
        HistoryStack stack = new HistoryStack();
        stack.push(asList("Kosmetik", "Getränke"), 0, 3, "Kategorien", "");
        // Sets the lower state's position to 1 before the next push; peekPosition reads this back
        // after the pop below.
        stack.updatePosition(1);
        stack.push(asList("Haferdrink", "Apfelsaft", "Limonade"), 1, 1, "Apfelsaft", "Kategorien");
        assertEquals("Apfelsaft", stack.peekName());
        // Entry 1 of the lower list, matching the position set above.
        assertEquals("Getränke", stack.peekPreviousName());
        assertEquals("Kategorien", stack.peekPreviousTitle());

        // Index starts at 1 (Apfelsaft): one step up gives 2 (Limonade), two steps down give 0
        // (Haferdrink).
        stack.increaseIndex();
        assertEquals("Limonade", stack.peekName());
        stack.decreaseIndex();
        stack.decreaseIndex();
        assertEquals("Haferdrink", stack.peekName());

        assertEquals("Apfelsaft", stack.pop().getTitle());
        assertEquals(1, stack.peekPosition());
        assertEquals("Kategorien", stack.peekTitle());
        // With only one state left there is no previous state.
        assertThrows(EmptyStackException.class, stack::peekPrevious);

        stack.pop();
        assertTrue(stack.isEmpty());
        assertThrows(EmptyStackException.class, stack::pop);
        assertThrows(EmptyStackException.class, stack::peek);
    }
}
