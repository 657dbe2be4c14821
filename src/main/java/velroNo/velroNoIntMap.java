/*
 * Int-to-int hash map whose buckets are int arrays of key/value pairs, with 0 standing for an
 * absent key. put overwrites a matching key in place or appends to a bucket that has room.
 * Otherwise it doubles the bucket count, redistributes every pair and tries again.
 */
package velroNo;

public final class velroNoIntMap {

	/**
	 * Buckets
	 * [0] index of the first free slot
	 * [1..[0]) key/value pairs
	 */
	private int[][] buckets;
	private int bucketCount;

	/**
	 * Default constructor: 50 buckets
	 */
	public velroNoIntMap() {
		this(50);
	}

	/**
	 * @param entries Initial number of buckets
	 */
	public velroNoIntMap(int entries) {
		buckets = new int[entries][];
		bucketCount = buckets.length;
		for(int i = buckets.length; --i >= 0;) {
			buckets[i] = new int[21];
			buckets[i][0] = 1;
		}
	}

	public final int get(int key) {
		// Masking the sign bit keeps the index non-negative: key -5 becomes 2147483643, which is
		// bucket 43 of 50.
		int index = (key & 0x7FFFFFFF) % bucketCount;
		int[] bucket = buckets[index];
		for (int i = bucket[0]; --i > 0;) {
			if(bucket[--i] == key) {
				return bucket[++i];
			}
		}
		return 0;
	}

	public final void put(int key, int value) {
		for (;;) {
			// Since a 0 value stores nothing, a key already present keeps its earlier value.
			if (value == 0) {
				//0 is the value returned for missing keys, it is never stored
				return;
			}
			int index = (key & 0x7FFFFFFF) % bucketCount;
			int[] bucket = buckets[index];
			int length = bucket[0];
			for (int i = length; --i > 0;) {
				if(bucket[--i] == key) {
					bucket[++i] = value;
					return;
				}
			}
			// 21 ints hold slot 0 plus ten pairs. A full bucket triggers the rebuild below, and
			// the outer loop then retries the insert.
			if (length != 21) {
				bucket[length++] = key;
				bucket[length++] = value;
				bucket[0] = length;
				return;
			}
			boolean needRecursion;
			do {
				needRecursion = false;
				int[][] oldBuckets = buckets;
				// The bucket count doubles on each pass, so 50 becomes 100.
				buckets = new int[bucketCount = buckets.length << 1][];
				for(int i = bucketCount; --i >= 0;) {
					buckets[i] = new int[21];
					buckets[i][0] = 1;
				}
				for(int j = oldBuckets.length; --j>=0;) {
					int[] oldBucket = oldBuckets[j];
					int max = oldBucket[0];
					for(int i = max;--i>0;) {
						--i;
						int[] reputBucket = buckets[(oldBucket[i] & 0x7FFFFFFF)
							% bucketCount];
						int reputLength = reputBucket[0];
						if (reputLength == reputBucket.length) {
							needRecursion = true;
							int[] newReputBucket = new int[reputLength + 2];
							System.arraycopy(reputBucket, 0, newReputBucket, 0, reputLength);
							reputBucket = newReputBucket;
							buckets[(oldBucket[i] & 0x7FFFFFFF) % bucketCount] = reputBucket;
						}
						reputBucket[reputLength++] = oldBucket[i];
						reputBucket[reputLength++] = oldBucket[i + 1];
						reputBucket[0] = reputLength;
					}
				}
			} while (needRecursion);
		}
	}

}
