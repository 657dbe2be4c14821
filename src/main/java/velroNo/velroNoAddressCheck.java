package velroNo;

import com.fenreren.microjvm.model.SegmentationFaultException;

/**
 * Addresses are never negative; a negative one cannot be mapped.
 */
final class velroNoAddressCheck {

	static void check(long address) {
		if (address < 0) {
			throw new SegmentationFaultException(address);
		}
	}

}
