/*
 * Turns the chart's highlighted entry into the marker's single text view, which the constructor
 * looks up once and refreshContent rewrites on each highlight.
 */
package com.weltazo.app.ui;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.weltazo.app.R;

import java.text.DecimalFormat;

/**
 * Marker of the yield chart: the highlighted point's rate with two decimals, e.g. "4.52%".
 */
public class CustomMarkerView extends MarkerView {

	private final TextView contentText;
	/**
	 * Keeps a leading zero and always two decimals, so 0.5 reads "0.50%".
	 */
	private final DecimalFormat format = new DecimalFormat("0.00");

	public CustomMarkerView(Context context, int layoutResource) {
		super(context, layoutResource);
		contentText = (TextView) findViewById(R.id.tvContent);
	}

	@Override
	public void refreshContent(Entry e, int dataSetIndex) {
		contentText.setText(format.format(e.getVal()) + "%");
	}
}
