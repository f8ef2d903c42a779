// Stand-in for DraggableGridView's rearrange callback (com.animoto.android.views).
package com.animoto.android.views;

public interface OnRearrangeListener {

	void onRearrange(int oldIndex, int newIndex);
}
