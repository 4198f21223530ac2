package at.ixdavan.genome.utils;

public class Combinations {

	final int total; //total elements in set
	final int chosen; //number of elements in each subset

	//the current permutation
	int[] indices = null; //size = subsetSize; contains values from 0 to setSize-1

	/**
	 * Initialize the combinations object
	 */
	public Combinations (int totalSetSize, int subsetSize){
		total = totalSetSize;
		chosen = subsetSize;
		// When the subset is larger than the set, indices stays null and toBooleanArray returns
		// null.
		if (total >= chosen) {
			indices = new int[chosen];
			for (int i=0; i < chosen; i++) {
				indices[i] = i;
			}
		}
	}

	/**
	 * Retrieve the current permutation as booleans
	 */
	public boolean[] toBooleanArray(){
		if( total < chosen ) {
			return null;
		}
		boolean[] bArr = new boolean[total];
		for (int i=0; i < total; i++) {
			bArr[i] = false;
		}
		for (int i=0; i < chosen; i++) {
			bArr[indices[i]] = true;
		}
		return bArr;
	}

	/**
	 * Change the current permutation to the next
	 */
	public boolean[] nextCombination() {
		// With total equal to chosen there is only one combination, so there is no next one.
		if (total <= chosen) {
			return null;
		}
		// Steps in lexicographic order. For total 5 and chosen 3, the rightmost index not at its
		// maximum is raised and the rest follow it: 0 1 4 becomes 0 2 3.
		if (indices[chosen-1] == total - 1) { // last element of indices
			if (chosen == 1) {
				return null;
			}
			int i = 2;
			while (indices[chosen-i] == total - i) {
				i++;
				if (i > chosen) {
					break;
				}
			}
			// Every position is at its maximum (for example 2 3 4 for total 5), so this is the
			// last combination.
			if ( (i-1) == chosen ) {
				return null;
			}
			int newIdx = indices[chosen-i];
			while (i > 0) {
				indices[chosen-i] = ++newIdx;
				i--;
			}
		}
		else { // free to increase the last element
			indices[chosen-1]++;
		}
		return toBooleanArray();
	}

	/**
	 * Change the current permutation to the previous
	 */
	public boolean[] previousCombination() {
		if (total <= chosen) {
			return null;
		}
		// example for chosen = 3 (i = 0,1,2):
		// 0 1 2 -> 0 1 3 -> 0 1 4 ... 0 1 setSize-1 -> 0 2 3 -> 0 2 4 ...
		if (indices[chosen-1] == chosen - 1) { // first elements of indices
			return null;
		}
		// The last index touches its neighbour, so the step borrows from the left and the tail is
		// refilled from the top: for total 5, 0 2 3 becomes 0 1 4.
		if (chosen > 1 && indices[chosen-2] >= indices[chosen-1]-1) {
			int i = 2;
			int newElem = indices[chosen-1] + 1; //guaranteed not to overflow
			while ( indices[chosen-i] == newElem - i) {
				i++;
				if (i > chosen) {
					break;
				}
			}
			--i;
			indices[chosen-i]--;
			--i;
			while (i > 0) {
				indices[chosen-i] = total - i; //guaranteed not to overflow
				i--;
			}
		}
		else { // free to decrease the last element
			indices[chosen-1]--;
		}
		return toBooleanArray();
	}

}
