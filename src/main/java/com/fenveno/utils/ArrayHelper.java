/*
 * Static helpers for object arrays and boxed lists: copying, reversing, merging, trimming,
 * filtering, shuffling, de-duplicating, searching and converting to primitive arrays. Most generic
 * array-returning methods build their result with Arrays.copyOf or copyOfRange on an input array,
 * so the result keeps that array's runtime component type. They return a new array, except on the
 * empty-input shortcuts, which hand back the input itself. The class keeps one static Random, used
 * only by shuffle.
 */
package com.fenveno.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class ArrayHelper {
	private static final Random random = RandomHelper.createRandom();
	
	
	/**
	 * Converts Integer list into int array
	 *
	 * @param list
	 * @return
	 */
	public static final int[] toIntArray(final List<Integer> list) {
		// Unboxes each element by index, so a null element makes unboxing throw
		// NullPointerException.
		final int[] ret = new int[list.size()];
		for(int i = 0; i < ret.length; i++) {
			ret[i] = list.get(i);
		}
		return ret;
	}

	/**
	 * Gets rounded element of an array for index
	 *
	 * @param array
	 * @param index
	 * @return
	 */
	public static final <T> T getRoundedArrayValue(final T[] array, int index) {
		// Wraps the index into range by whole array lengths, e.g. with length 3, index -1 becomes
		// 2 and index 7 becomes 4 and then 1.
		while(index < 0) { index += array.length;}
		while(index >= array.length) { index -= array.length; }
		return array[index];
	}

	/**
	 * Two passes: the first counts non-null elements to size the result, and the second copies
	 * them in their original order.
	 */
	public static final <T> T[]	removeNulls(final T[] array) {
		int size = 0;
		for(int i = 0; i < array.length; i++) {
			if(array[i] != null) {
				size++;
			}
		}

		if(size == 0) {
			return Arrays.copyOf(array, 0);
		}

		// copyOf keeps the input's component type, and the loop below overwrites every slot it
		// pre-fills.
		final T[] newArray = Arrays.copyOf(array, size);

		int position = 0;
		for(int i = 0; i < array.length; i++) {
			if(array[i] != null) {
				newArray[position++] = array[i];
			}
		}

		return newArray;
	}

	/**
	 * Swaps mirrored pairs in a copy and leaves the input untouched, e.g. length 5 swaps 0↔4 and
	 * 1↔3 and keeps the middle element in place.
	 */
	public static final <T> T[] reverse(final T[] array) {
		final T[] newArray = Arrays.copyOf(array, array.length);
		for( int i = 0; i < newArray.length/2; i++ ) {
			final T temp = newArray[i];
			newArray[i] = newArray[array.length -  i - 1];
			newArray[newArray.length -  i - 1] = temp;
		}
		return newArray;
	}

	/**
	 * Concatenates the arrays in argument order. The result takes its component type from the
	 * first array, and when every input is empty, the first array itself is returned.
	 */
	@SafeVarargs
	public static final <T> T[] mergeArrays(final T[] ...arrays) {
		int size = 0;
		for(int i = 0; i < arrays.length; i++) {
			size += arrays[i].length;
		}

		if(size == 0) {
			return arrays[0];
		}

		final T[] mergedArray = Arrays.copyOf(arrays[0], size);

		int start = 0;
		for(final T[] array : arrays) {
			System.arraycopy(array, 0, mergedArray, start, array.length);
			start += array.length;
		}

		return mergedArray;
	}

	/**
	 * Concatenates like mergeArrays but keeps only the first occurrence of each equal element,
	 * e.g. {a,b} and {b,c} give {a,b,c}. The set gives fast lookups while the list keeps encounter
	 * order.
	 */
	@SafeVarargs
	public static final <T> T[] mergeArraysNoDuplicates(final T[] ...arrays) {
		int size = 0;
		for(int i = 0; i < arrays.length; i++) {
			size += arrays[i].length;
		}

		if(size == 0) {
			return arrays[0];
		}

		final List<T> elementsList = new ArrayList<>(size);
		final Set<T> elementsSet = new HashSet<>(size);
		for(int i = 0; i < arrays.length; i++) {
			for (final T element: arrays[i]) {
				if (!elementsSet.contains(element)) {
					elementsList.add(element);
					elementsSet.add(element);
				}
			}
		}
		// Sized to the distinct count, so toArray fills this array, typed like the first input,
		// rather than allocating another.
		return elementsList.toArray(Arrays.copyOf(arrays[0], elementsSet.size()));
	}

	/**
	 * The result is one longer, with the new element at index 0 and the input shifted right by
	 * one.
	 */
	public static final <T> T[] addFirstElement(final T[] array, final T newElement) {
		final T[] newArray = Arrays.copyOf(array, array.length + 1);
		newArray[0] = newElement;
		System.arraycopy(array, 0, newArray, 1, array.length);
		return newArray;
	}

	public static final <T> T[] addLastElement(final T[] array, final T newElement) {
		final T[] newArray = Arrays.copyOf(array, array.length + 1);
		newArray[array.length] = newElement;
		return newArray;
	}

	/**
	 * Keeps the first length elements, clamped to the array size; a negative length makes
	 * copyOfRange throw.
	 */
	public static final <T> T[] trim(final T[] array, final int length) {
		int end = length;
		if(end > array.length) {
			end = array.length;
		}
		return Arrays.copyOfRange(array, 0, end);
	}

	/**
	 * Keeps the last length elements, e.g. 5 elements with length 2 give start 3 and end 5. A
	 * length beyond the array size clamps start to 0 and returns a copy of the whole array.
	 */
	public static final <T> T[] trimLast(final T[] array, final int length) {
		int start = array.length - length;
		if(start < 0) {
			start = 0;
		}
		int end = start + length;
		if(end > array.length) {
			end = array.length;
		}
		return Arrays.copyOfRange(array, start, end);
	}
	
	/**
	 * Linear search by equals on each entry, in which a null element matches only a null entry.
	 */
	public static final <T> boolean containsByEquals(final T[] array, final T element) {
		for(final T tmpElement : array) {
			if(element == null && tmpElement == null) {
				return true;
			} else if(tmpElement != null && tmpElement.equals(element)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Matches on the exact runtime class, so a subclass instance does not match a superclass
	 * instance; a null element matches only a null entry.
	 */
	public static final <T> boolean containsByClassType(final T[] array, final T element) {
		for(final T tmpElement : array) {
			if(element == null && tmpElement == null) {
				return true;
			} else if(tmpElement != null && element != null && tmpElement.getClass().equals(element.getClass())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Works like containsByEquals but compares Strings ignoring case; the type parameter T is not
	 * used.
	 */
	public static final <T> boolean containsByEqualsIgnoreCase(final String[] array, final String element) {
		for(final String tmpElement : array) {
			if(element == null && tmpElement == null) {
				return true;
			} else if(tmpElement != null && tmpElement.equalsIgnoreCase(element)) {
				return true;
			}
		}
		return false;
	}

	public static final <T> boolean containsNull(final T[] array) {
		for(final T tmpElement : array) {
			if(tmpElement == null ) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Compares references with ==, so an equal but distinct object is not found.
	 */
	public static final <T> boolean containsByIdentity(final T[] array, final T element) {
		for(final T tmpElement : array) {
			if(tmpElement == element ) {
				return true;
			}
		}
		return false;
	}
	

	/**
	 * Casts each element, so a non-null element that is not a String throws ClassCastException.
	 */
	public static final String[] toStringArray(final Object[] array) {
		final String []stringsArray = new String[array.length];
		for(int i = 0; i < array.length; i++) {
			stringsArray[i] = (String)array[i];
		}
		return stringsArray;
	}

	/**
	 * When removeMatches is true, the elements the condition rejects are kept; when it is false,
	 * those it accepts are kept. Order is preserved either way.
	 */
	public static final <T> T[] filterByCondition(final T[] array, final Condition<T> isCondition, boolean removeMatches) {
		if(array.length == 0) {
			return array;
		}

		List<T> arrayList = new ArrayList<T>();
		for(T elem: array) {
			if(isCondition.is(elem)) {
				if(!removeMatches) {
					arrayList.add(elem);
				}
			} else {
				if(removeMatches) {
					arrayList.add(elem);
				}
			}
		}
		return arrayList.toArray(Arrays.copyOf(array, arrayList.size()));
	}

	
	public static final <T> T[] filterByEquals(final T[] array, final T element, boolean removeMatches) {
		if(array.length == 0) {
			return array;
		}

		List<T> arrayList = new ArrayList<T>();
		for(T elem: array) {
			// The == check lets a null element match null entries without calling equals on null.
			if(elem == element || (elem != null && elem.equals(element))) {
				if(!removeMatches) {
					arrayList.add(elem);
				}
			} else {
				if(removeMatches) {
					arrayList.add(elem);
				}
			}
		}
		return arrayList.toArray(Arrays.copyOf(array, arrayList.size()));
	}
	
	public static final <T> T[] shuffle(final T[] array) {
		if(array.length == 0) {
			return array;
		}

		T[] newArray = Arrays.copyOfRange(array, 0,  array.length);
		// Arrays.asList is a view backed by newArray, so shuffling the list reorders newArray in
		// place.
		List<T> list = Arrays.asList(newArray);
		Collections.shuffle(list, random);
		// The list's size equals newArray's length, so toArray writes into newArray and returns
		// it.
		return list.toArray(newArray);
	}

    /**
     * Puts the separator only between elements, e.g. {1,2,3} with ", " gives "1, 2, 3"; each
     * element must be non-null because toString is called on it directly.
     */
    public static final <T> String toString(final T[] array, final String separator) {
        if(array.length == 0) {
            return "";
        }
        final StringBuilder ret = new StringBuilder();
        for(int i = 0; i < array.length; i++) {
            ret.append(array[i].toString());
            if(i < array.length - 1) {
                ret.append(separator);
            }
        }
        return ret.toString();
    }

	/**
	 * Unboxes in iteration order; a null element throws NullPointerException.
	 */
	public static final long[] toLongArray(final List<Long> array) {
		final long[] newArray = new long[array.size()];
		int i = 0;
		for(final Long x : array) {
			newArray[i++] = x;
		}

		return newArray;
	}

	public static final boolean[] toBooleanArray(final List<Boolean> array) {
		final boolean[] newArray = new boolean[array.size()];
		int i = 0;
		for(final Boolean l : array) {
			newArray[i++] = l;
		}
		return newArray;
	}

	/**
	 * Polynomial hash that starts at 1 with multiplier 31, as Arrays.hashCode(byte[]) does. For
	 * example, {1,2} gives 31*1+1=32 and then 31*32+2=994; a null array gives 0.
	 */
	public static final int hashCode(final byte[] array) {
		if (array == null) return 0;
		int result = 1;
		for (final byte element : array) result = 31 * result + element;
		return result;
	}

	/**
	 * Keeps the earliest of equal maxima, since only a strictly greater compareTo replaces it;
	 * empty input returns null.
	 */
	public static <T extends Comparable<T>> T max(final T... values) {
		if(values.length <= 0) {
			return null;
	}

	T max = values[0];
	for(int i = 1; i < values.length; i++) {
		if(values[i].compareTo(max) > 0) {
			max = values[i];
		}
	}
		return max;
	}

	/**
	 * Keeps the first occurrence of each equal element in order; List.contains makes each check a
	 * linear scan of the kept elements.
	 */
	public static final <T> T[] removeDuplicates(final T[] array) {
		final int size = array.length;
		if(size < 1) {
			return array;
		}
		final List<T> elementsList = new ArrayList<>(size);
		for (final T element: array) {
			if(!elementsList.contains(element)) {
				elementsList.add(element);
			}
		}

		return elementsList.toArray(Arrays.copyOf(array, elementsList.size()));
	}

	/**
	 * Produces one flag per option, true where the option equals the selected value, e.g. options
	 * {A,B,C} with B give {false,true,false}.
	 */
	public static final boolean[] createOptionStatuses(final Object[] optionValues, final Object selectedValue)
	{
		final boolean[] optionStatuses = new boolean[optionValues.length];
		
		// A null selection leaves every flag false, including for null options.
		if (selectedValue == null)
			return optionStatuses;
		
		for (int i = 0; i < optionValues.length; i++)
		{
			optionStatuses[i] = selectedValue.equals(optionValues[i]);
		}
		return optionStatuses;
	}

	public static final void sortByString(final Object[] objects)
	{
		Arrays.sort(objects, new Comparator<Object>()
		{

			@Override
			public int compare(Object o1, Object o2)
			{
				// Any comparison involving null returns 0, treating null as equal to every
				// element.
				if (o1 == null || o2 == null)
					return 0;

				return o1.toString().compareTo(o2.toString());
			}

		});
	}
}
