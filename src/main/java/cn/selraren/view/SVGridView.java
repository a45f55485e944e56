/*
 * Grid that reports the full height of all its rows, so a surrounding ScrollView does the
 * scrolling instead of the grid.
 */
package cn.selraren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在ScrollView中的GridView，全部行展开显示
 */
public class SVGridView extends GridView {

	public SVGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a huge size lets the grid take the height of every row. Shifting right by 2
		// keeps the value within the 30 bits MeasureSpec leaves for size, since the top two bits
		// hold the mode.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
