package com.peltetix.mobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * The sort buttons' group of the category list.
 */
public class IRadioGroup extends RadioGroup {

	public IRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
