/*
 * Hash map that matches keys by reference (==). Keys and values are stored in growing arrays, and
 * int buckets hold pairs of indices into them. put scans the key's bucket and, when that bucket
 * has reached the threshold, rebuilds all buckets and compacts the values before retrying. get
 * reads the same layout without changing anything.
 */
package velroNo;

public final class velroNoIdentityMap {

	private Object[] keys;
	private Object[] values;
	/**
	 * Indices of the last used key and value slots. -1 means empty, and each add pre-increments
	 * before storing.
	 */
	private int keyCount = -1;
	private int valueCount = -1;
	/**
	 * Buckets
	 * [0] index of the first free slot
	 * [1..[0)) key index/value index pairs
	 */
	private int[][] buckets;
	private int threshold;

	public velroNoIdentityMap() {
		this(500);
	}

	private velroNoIdentityMap(int entries) {
		this(entries, 24);
	}

	private velroNoIdentityMap(int entries, int modulo) {
		keys = new Object[entries];
		values = new Object[entries];
		buckets = new int[modulo][];
		// 21 slots are slot 0 plus room for 10 index pairs, spread over 24 buckets at the start.
		threshold = 21;
		for(int i = buckets.length; --i >= 0;) {
			buckets[i] = new int[21];
			buckets[i][0] = 1;
		}
	}

	public final Object get(Object key) {
		final int[][] buckets = this.buckets;
		final Object[] keys = this.keys;
		// Clearing the sign bit keeps the index non-negative: a hashCode of -1 becomes 2147483647,
		// which lands in bucket 7 of 24.
		int[] bucket = buckets[(key.hashCode() & 0x7FFFFFFF) % buckets.length];
		// Pairs are scanned from the last one down. With bucket[0] = 5, slots 3 and 1 hold key
		// indices and slots 4 and 2 hold value indices.
		for (int i = bucket[0]; --i > 0;) {
			if(key == keys[bucket[--i]]) {
				return values[bucket[++i]];
			}
		}
		return null;
	}

	public final void put(Object key, Object value) {
		int[] bucket;
		int bucketLength;
		for (;;) {
			int[][] buckets = this.buckets;
			bucket = buckets[(key.hashCode() & 0x7FFFFFFF) % buckets.length];
			bucketLength = bucket[0];
			final Object[] keys = this.keys;
			for (int i = bucketLength; --i > 0;) {
				if (key == keys[bucket[--i]]) {
					values[bucket[++i]] = value;
					return;
				}
			}
			// Only a bucket that has filled to threshold forces a rebuild. The outer loop then
			// repeats the lookup against the new buckets.
			if (bucketLength != threshold) {
				break;
			}
			// On recommence tant qu'il y a des buckets à rajouter
			boolean mustRecurse;
			boolean moduloMustIncrease = true;
			do {
				mustRecurse = false;
				Object[] oldValues = values;
				values = new Object[keys.length];
				valueCount = -1;
				int newBucketSize, newModulo;
				// The first pass doubles the bucket count. Whenever a pass fills a target bucket,
				// the next pass switches method, either widening every bucket to 1 + 2 * threshold
				// (21 becomes 43) or doubling the count again.
				if(moduloMustIncrease) {
					newBucketSize = buckets[0].length;
					newModulo = buckets.length << 1;
				}
				else {
					newBucketSize = threshold = 1 + 2 * threshold;
					newModulo = buckets.length;
				}
				buckets = new int[newModulo][];
				for(int i = buckets.length; --i >= 0;) {
					buckets[i] = new int[newBucketSize];
					buckets[i][0] = 1;
				}
				for(int j = this.buckets.length; --j>=0;) {
					int[] bucket0 = this.buckets[j];
					final int max = bucket0[0];
					for(int i = max;--i>0;) {
						int[] reputBucket = buckets[(keys[bucket0[--i]].hashCode() & 0x7FFFFFFF) % buckets.length];
						final int reputLength = reputBucket[0];
						// A target bucket taking its last pair marks the pass to be redone with
						// the other method.
						if (reputLength == reputBucket.length - 2) {
							if(!mustRecurse) {
								moduloMustIncrease = !moduloMustIncrease;
								mustRecurse = true;
							}

							int[] newReputBucket = new int[reputLength + 2];
							System.arraycopy(reputBucket, 0, newReputBucket, 0, reputLength);
							reputBucket = newReputBucket;
							buckets[(keys[bucket0[i]].hashCode() & 0x7FFFFFFF) % buckets.length] = reputBucket;
						}
						reputBucket[reputLength] = bucket0[i]; //key
						// Values are re-added to the fresh array in bucket order, which renumbers
						// their indices and compacts the array.
						reputBucket[reputLength + 1] =
							addValue(oldValues[bucket0[i + 1]]); //value
						reputBucket[0] = reputLength + 2;
					}
				}
				this.buckets = buckets;
			} while (mustRecurse);
		}
		try {
			keys[++keyCount] = key;
		}
		catch (ArrayIndexOutOfBoundsException ex) {
			// keyCount has already advanced to the old length, so a full array of 500 doubles to
			// 1000 and the key goes at index 500.
			System.arraycopy(keys, 0, keys = new Object[keyCount << 1], 0, keyCount);
			keys[keyCount] = key;
		}
		bucket[bucketLength] = keyCount;
		bucket[bucketLength + 1] = addValue(value);
		bucket[0] = bucketLength + 2;
	}

	private int addValue(Object value) {
		try {
			values[++valueCount] = value;
		}
		catch (ArrayIndexOutOfBoundsException ex) {
			System.arraycopy(values, 0, values = new Object[valueCount << 1], 0, valueCount);
			values[valueCount] = value;
		}
		return valueCount;
	}

	/**
	 * Returns the contents as "{ key=value, ... }".
	 */
	@Override
	public final String toString() {
		final int[][] buckets = this.buckets;
		final Object[] keys = this.keys;
		final Object[] values = this.values;
		final StringBuffer result = new StringBuffer();
		result.append("{ ");
		for(int j = buckets.length; --j >= 0;) {
			int[] bucket = buckets[j];
			for(int i = bucket[0];--i > 0; i--) {
				if(bucket[i] < 0) {
					continue;
				}
				result.append(keys[bucket[i - 1]] == null ? "null" : keys[bucket[i - 1]].toString()).append('=').append(values[bucket[i]] == null ? "null" : values[bucket[i]].toString()).append(", ");
			}
		}
		result.append('}');
		return result.toString();
	}

}
