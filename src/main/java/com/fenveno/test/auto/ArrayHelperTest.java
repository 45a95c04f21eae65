/*
 * Pins the expected behaviour of ArrayHelper's static array utilities on small Integer arrays. The
 * cases cover empty arrays, null elements, duplicates and out-of-range counts or indices. Each
 * test compares the returned array with an expected literal by position, so element order is part
 * of every expectation.
 */
package com.fenveno.test.auto;

import com.fenveno.utils.ArrayHelper;
import com.fenveno.utils.Condition;

import org.junit.Assert;
import org.junit.Test;

public class ArrayHelperTest {

    @Test
    public void testGetRoundedArrayValue() {
        Integer[] arrayA = new Integer[]{0, 1, 2, 3, 4, 5, 6, 7, 8};
        Assert.assertEquals(ArrayHelper.getRoundedArrayValue(arrayA, 0), new Integer(0));
        Assert.assertEquals(ArrayHelper.getRoundedArrayValue(arrayA, 8), new Integer(8));
        // The index wraps around the array length in both directions. With 9 elements, 9 maps to
        // 0, 10 to 1, -1 to 8 and -2 to 7.
        Assert.assertEquals(ArrayHelper.getRoundedArrayValue(arrayA, 9), new Integer(0));
        Assert.assertEquals(ArrayHelper.getRoundedArrayValue(arrayA, 10), new Integer(1));
        Assert.assertEquals(ArrayHelper.getRoundedArrayValue(arrayA, -1), new Integer(8));
        Assert.assertEquals(ArrayHelper.getRoundedArrayValue(arrayA, -2), new Integer(7));
    }
    
    @Test
    public void testRemoveNulls() {
        Integer[] arrayA = new Integer[]{0, 1, 2, 3, 4};
        // removeNulls keeps the remaining elements in their original order. An array without nulls
        // comes back equal, and an all-null array such as {null, null} becomes empty.
        Assert.assertArrayEquals(ArrayHelper.removeNulls(arrayA), new Integer[]{0, 1, 2, 3, 4});
        Integer[] arrayB = new Integer[]{};
        Assert.assertArrayEquals(ArrayHelper.removeNulls(arrayB), new Integer[]{});
        Integer[] arrayC = new Integer[]{0, null};
        Assert.assertArrayEquals(ArrayHelper.removeNulls(arrayC), new Integer[]{0});
        Integer[] arrayD = new Integer[]{null, null};
        Assert.assertArrayEquals(ArrayHelper.removeNulls(arrayD), new Integer[]{});
        Integer[] arrayE = new Integer[]{0, null, 2, 3, null};
        Assert.assertArrayEquals(ArrayHelper.removeNulls(arrayE), new Integer[]{0, 2, 3});
    }

    @Test
    public void testMergeArrays() {
        Integer[] arrayA = new Integer[]{0, 1};
        Integer[] arrayB = new Integer[]{1, 2};
        Integer[] arrayC = new Integer[]{null};
        Integer[] arrayD = new Integer[]{};
        // mergeArrays concatenates its arguments in order and keeps duplicates and nulls: {0,1}
        // with {1,2} gives {0,1,1,2}. An empty argument adds nothing.
        Assert.assertArrayEquals(ArrayHelper.mergeArrays(arrayA), new Integer[]{0, 1});
        Assert.assertArrayEquals(ArrayHelper.mergeArrays(arrayA, arrayB), new Integer[]{0, 1, 1, 2});
        Assert.assertArrayEquals(ArrayHelper.mergeArrays(arrayC, arrayB), new Integer[]{null, 1, 2});
        Assert.assertArrayEquals(ArrayHelper.mergeArrays(arrayD, arrayA, arrayC), new Integer[]{0, 1, null});
    }
    
    @Test
    public void testMergeArraysNoDuplicates() {
        Integer[] arrayA = new Integer[]{0, 1};
        Integer[] arrayB = new Integer[]{1, 2};
        Integer[] arrayC = new Integer[]{null};
        Integer[] arrayD = new Integer[]{};
        Assert.assertArrayEquals(ArrayHelper.mergeArraysNoDuplicates(arrayA), new Integer[]{0, 1});
        // Unlike mergeArrays, the shared 1 appears only once, at its first position, so {0,1} with
        // {1,2} gives {0,1,2}. A null element is kept like any other value.
        Assert.assertArrayEquals(ArrayHelper.mergeArraysNoDuplicates(arrayA, arrayB), new Integer[]{0, 1, 2});
        Assert.assertArrayEquals(ArrayHelper.mergeArraysNoDuplicates(arrayC, arrayB), new Integer[]{null, 1, 2});
        Assert.assertArrayEquals(ArrayHelper.mergeArraysNoDuplicates(arrayD, arrayA, arrayC), new Integer[]{0, 1, null});
    }
    
    @Test
    public void testAddFirstElement() {
        Integer[] arrayA = new Integer[]{0, 1};
        Integer[] arrayB = new Integer[]{1, 2};
        Integer[] arrayC = new Integer[]{null};
        Integer[] arrayD = new Integer[]{};
        // The result is one element longer, with the new value at index 0. A null value is placed
        // just like any other.
        Assert.assertArrayEquals(ArrayHelper.addFirstElement(arrayA, 10), new Integer[]{10, 0, 1});
        Assert.assertArrayEquals(ArrayHelper.addFirstElement(arrayB, null), new Integer[]{null, 1, 2});
        Assert.assertArrayEquals(ArrayHelper.addFirstElement(arrayC, 10), new Integer[]{10, null});
        Assert.assertArrayEquals(ArrayHelper.addFirstElement(arrayD, 10), new Integer[]{10});
    }
    
    @Test
    public void testAddLastElement() {
        Integer[] arrayA = new Integer[]{0, 1};
        Integer[] arrayB = new Integer[]{1, 2};
        Integer[] arrayC = new Integer[]{null};
        Integer[] arrayD = new Integer[]{};
        // Mirror of addFirstElement: the value goes after the last existing element, and {} plus
        // 10 gives {10}.
        Assert.assertArrayEquals(ArrayHelper.addLastElement(arrayA, 10), new Integer[]{0, 1, 10});
        Assert.assertArrayEquals(ArrayHelper.addLastElement(arrayB, null), new Integer[]{1, 2, null});
        Assert.assertArrayEquals(ArrayHelper.addLastElement(arrayC, 10), new Integer[]{null, 10});
        Assert.assertArrayEquals(ArrayHelper.addLastElement(arrayD, 10), new Integer[]{10});
    }
    
    @Test
    public void testTrim() {
        Integer[] arrayA = new Integer[]{0, 1, 2, 3, 4, 5, 6, 7, 8};
        // trim keeps the first n elements. A count past the length, such as 12 on 9 elements,
        // returns them all, and 0 returns an empty array.
        Assert.assertArrayEquals(ArrayHelper.trim(arrayA, 2), new Integer[]{0, 1});
        Assert.assertArrayEquals(ArrayHelper.trim(arrayA, 12), new Integer[]{0, 1, 2, 3, 4, 5, 6, 7, 8});
        Assert.assertArrayEquals(ArrayHelper.trim(arrayA, 0), new Integer[]{});
    }
    
    @Test
    public void testTrimLast() {
        Integer[] arrayA = new Integer[]{0, 1, 2, 3, 4, 5, 6, 7, 8};
        // trimLast keeps the last n elements, so 2 on {0..8} gives {7,8}. Larger counts and 0
        // behave as in trim.
        Assert.assertArrayEquals(ArrayHelper.trimLast(arrayA, 2), new Integer[]{7, 8});
        Assert.assertArrayEquals(ArrayHelper.trimLast(arrayA, 12), new Integer[]{0, 1, 2, 3, 4, 5, 6, 7, 8});
        Assert.assertArrayEquals(ArrayHelper.trimLast(arrayA, 0), new Integer[]{});
    }
    
    @Test
    public void testContains() {
        Integer[] arrayA = new Integer[]{0, 1, 2, 3, 4};
        // The lookup must find a null element when asked for null, and must return false on an
        // empty array.
        Assert.assertTrue(ArrayHelper.containsByEquals(arrayA, 1));
        Assert.assertTrue(ArrayHelper.containsByEquals(arrayA, 3));
        Assert.assertFalse(ArrayHelper.containsByEquals(arrayA, 10));
        Integer[] arrayB = new Integer[]{null, 1};
        Assert.assertTrue(ArrayHelper.containsByEquals(arrayB, 1));
        Assert.assertFalse(ArrayHelper.containsByEquals(arrayB, 10));
        Assert.assertTrue(ArrayHelper.containsByEquals(arrayB, null));
        Integer[] arrayC = new Integer[]{};
        Assert.assertFalse(ArrayHelper.containsByEquals(arrayC, 1));
    }
    
    @Test
    public void testFilterElements() {
        Integer[] arrayA = new Integer[]{0, 1, 2, 3, 4, 5, 6, 7, 8};
        // With the flag set to false, the result holds exactly the elements the condition accepts,
        // in their original order.
        Assert.assertArrayEquals(ArrayHelper.filterByCondition(arrayA, new Condition<Integer>() {
                                                                    @Override
                                                                    public boolean is(Integer object) {
                                                                        // This accepts values from 5 upward, so the expected
                                                                        // result is {5,6,7,8}.
                                                                        return object.compareTo( 5) >= 0;
                                                                    }
                                                                }, false), 
                                 new Integer[]{5, 6, 7, 8});
    }
    
    @Test
    public void testRemoveDuplicates() {
        Integer[] array = new Integer[]{0, 1, 1, 1, null, 2, 1, 0, 2, 3, 0, null};
        // The first occurrence of each value is kept in its first-seen order, and null counts as
        // one value. The twelve input elements therefore reduce to {0,1,null,2,3}.
        Assert.assertArrayEquals(ArrayHelper.removeDuplicates(array), 
                                 new Integer[]{0, 1, null, 2, 3});
        Assert.assertArrayEquals(ArrayHelper.removeDuplicates(new Integer[]{}), 
                                 new Integer[]{});
    }
    
    @Test
    public void testFilterByEquals() {
        Integer[] array = new Integer[]{0, 1, 1, 1, null, 2, 1, 0, 2, 3, 0, null};
        // With the flag set to true, every element equal to the given value is removed and the
        // rest keep their order. Passing null removes both nulls.
        Assert.assertArrayEquals(ArrayHelper.filterByEquals(array, 1, true), 
                                 new Integer[]{0, null, 2, 0, 2, 3, 0, null});
        Assert.assertArrayEquals(ArrayHelper.filterByEquals(array, null, true), 
                                 new Integer[]{0, 1, 1, 1, 2, 1, 0, 2, 3, 0});
    }
    
    @Test
    public void testReverse() {
        // Odd and even lengths are both checked. With five elements the middle 2 stays in place,
        // and with four every element moves.
        Assert.assertArrayEquals(ArrayHelper.reverse(new Integer[]{0, 1, 2, 3, 4}), 
                                 new Integer[]{4, 3, 2, 1, 0});
        Assert.assertArrayEquals(ArrayHelper.reverse(new Integer[]{0, 1, 2, 3}), 
                                 new Integer[]{3, 2, 1, 0});
    }

}
