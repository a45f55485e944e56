/*
 * Opens LocalFileActivity for a tapped folder. It passes the name shown in the row's folderName
 * text view as the folderName extra that the file screen reads.
 */
package cn.selraren.gugong;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

public class LocalFolderListener {

	private Context context;

	public LocalFolderListener(Context context) {
		this.context = context;
	}

	public class ListViewItemClickListener implements AdapterView.OnItemClickListener {

		public void onItemClick(AdapterView<?> arg0, View view, int postion,
				long arg3) {

			// The name is taken from the row view itself, not from the adapter position, so every
			// row layout must contain this TextView.
			TextView folderNameTextView = (TextView) view
					.findViewById(R.id.folderName);
			String folderName = folderNameTextView.getText().toString();

			Intent intent = new Intent(context, LocalFileActivity.class);
			intent.putExtra("folderName", folderName);
			context.startActivity(intent);

		}

	}
}
