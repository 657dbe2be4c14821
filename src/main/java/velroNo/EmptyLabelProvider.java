/*
 * Label provider that never labels anything, returning null for every address.
 */
package velroNo;

import com.fenreren.microjvm.model.IAddressLabelProvider;

public final class EmptyLabelProvider implements IAddressLabelProvider {

	@Override
	public final String getLabel(long virtualAddress) {
		return null;
	}

}
