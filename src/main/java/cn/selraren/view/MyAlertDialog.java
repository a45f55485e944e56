/*
 * Static factories that build and show dialogs with custom layouts: two-button message dialogs, a
 * sign-in dialog with name and password fields, a three-choice time-period popup that saves the
 * choice to shared preferences, and a comment dialog. Each factory shows the dialog first and then
 * sets its content view. It then looks up views in that layout, sets their text and visibility,
 * and attaches the caller's listeners. The dialog is returned so the caller can read its views and
 * dismiss it. Only createPopDialog closes itself on a tap; the other dialogs' buttons run only the
 * caller's listeners.
 */
package cn.selraren.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selraren.gugong.R;
import cn.selraren.util.SharedPreferencesUtil;

/**
 * 用于显示弹出dialog的类
 */
public class MyAlertDialog {

	public MyAlertDialog() {
	}
	/**
	 * 弹出不带标题的dialog
	 * @param context
	 * @param info
	 * @param btn1name
	 * @param btn2name
	 * @param onLeftBtnClicked
	 * @param onRightBtnClicked
	 * @return
	 */
	public static AlertDialog createAlertDialogWithoutTitle(Context context,String info,String btn1name,
			String btn2name, View.OnClickListener onLeftBtnClicked,
			View.OnClickListener onRightBtnClicked) {

		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		// An AlertDialog installs its standard layout when first shown, so setContentView has to
		// come after show. In the other order the custom layout would be overwritten and the
		// findViewById calls would not find these views.
		dlg.show();
		dlg.setContentView(R.layout.layout_alertdialog);
		TextView alert = (TextView)dlg.findViewById(R.id.text);
		ImageView lineImg = (ImageView)dlg.findViewById(R.id.image2);
		Button btnYes = (Button) dlg.findViewById(R.id.button_yes);
		Button btnCancel = (Button) dlg.findViewById(R.id.button_no);
		// The layout's views are made visible explicitly before their texts are set.
		alert.setVisibility(View.VISIBLE);
		lineImg.setVisibility(View.VISIBLE);
		btnYes.setVisibility(View.VISIBLE);
		btnYes.setText(btn1name);
		btnCancel.setVisibility(View.VISIBLE);
		btnCancel.setText(btn2name);	
		alert.setText(info);
		btnYes.setText(btn1name);
		btnCancel.setText(btn2name);
		// The left listener goes on button_yes and the right one on button_no. Neither closes the
		// dialog, so a listener must call dismiss on the returned dialog to close it.
		btnYes.setOnClickListener(onLeftBtnClicked);
		btnCancel.setOnClickListener(onRightBtnClicked);
		return dlg;
	}
	/**
	 * 弹出签到界面中的dialog
	 * @param context
	 * @param onLeftBtnClicked
	 * @param onRightBtnClicked
	 * @return
	 */
public static AlertDialog createAlertDialogDL(Context context, 
	View.OnClickListener onLeftBtnClicked,
	View.OnClickListener onRightBtnClicked) {
	final AlertDialog dlg = new AlertDialog.Builder(context).create();
	// A touch outside the window cancels this dialog, unlike createAlertDialogWithoutTitle.
	dlg.setCanceledOnTouchOutside(true);
	dlg.show();
	dlg.setContentView(R.layout.alertwindow);
	EditText editTextname = (EditText) dlg.findViewById(R.id.loginqiandao);
	EditText editTextpass = (EditText) dlg.findViewById(R.id.passwordqiandao);
	editTextname.setVisibility(View.VISIBLE);
	editTextpass.setVisibility(View.VISIBLE);
	Button btnYes = (Button) dlg.findViewById(R.id.loginqiandaobtn);
	Button btnCancel = (Button) dlg.findViewById(R.id.cancelqiandaobtn);
	// The name field starts as "000000" and the password field starts empty; callers read both
	// through the returned dialog's findViewById.
	editTextname.setText("000000");
	btnYes.setVisibility(View.VISIBLE);
	btnCancel.setVisibility(View.VISIBLE);
	btnYes.setOnClickListener(onLeftBtnClicked);
	btnCancel.setOnClickListener(onRightBtnClicked);
	return dlg;
}
/**
 * 可以说是一个浮动窗口，用于选择时间段
 * @param context
 * @return
 */
public static AlertDialog createPopDialog(final Context context){
	// Each of the three rows stores its period under "shijian" in the "denglu" preferences as "2",
	// "3" or "5", then closes the popup.
	final AlertDialog dlg = new AlertDialog.Builder(context).create();
	//初始化sharedPreference
	final SharedPreferencesUtil preferencesUtil = new SharedPreferencesUtil(context,"denglu");
	dlg.setCanceledOnTouchOutside(true);
	Window window = dlg.getWindow();
	// lp is the window's own attribute object, and the offsets are set before show so the window
	// opens at x 0 and y -35 relative to its gravity position.
	WindowManager.LayoutParams lp = window.getAttributes();
	lp.x = 0;
	lp.y = -35;
	dlg.onWindowAttributesChanged( lp );
	dlg.show();
	dlg.setContentView(R.layout.spitem);
	TextView view = (TextView)dlg.findViewById(R.id.sptext1);
	TextView view1 = (TextView)dlg.findViewById(R.id.sptext2);
	TextView view2 = (TextView)dlg.findViewById(R.id.sptext3);
	View layout1 = dlg.findViewById(R.id.dlglayout1);
	View layout2 = dlg.findViewById(R.id.dlglayout2);
	View layout3 = dlg.findViewById(R.id.dlglayout3);
	layout1.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// A tap only saves and closes; the x03 mark reflects the saved value the next time the
			// popup is created.
			preferencesUtil.save("shijian", "2");
			dlg.dismiss();
		}
	});
	layout2.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			preferencesUtil.save("shijian", "3");
			dlg.dismiss();
		}
	});
	layout3.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			preferencesUtil.save("shijian", "5");
			dlg.dismiss();
		}
	});
	ImageView imageView1 = (ImageView)dlg.findViewById(R.id.spimage1);
	ImageView imageView2 = (ImageView)dlg.findViewById(R.id.spimage2);
	ImageView imageView3 = (ImageView)dlg.findViewById(R.id.spimage3);
	
	String shijian = preferencesUtil.read("shijian");
	// Null and empty both default to "2", so the first choice is marked before anything has been
	// saved.
	if("".equals(shijian) || shijian == null){
		shijian = "2";
	}
	// A non-numeric saved value throws NumberFormatException, and an unknown number such as "4"
	// marks no choice. For example, "3" marks the second image.
	switch (Integer.parseInt(shijian)) {
	case 2:
		imageView1.setImageDrawable(context.getResources().getDrawable(R.drawable.x03));
		break;
	case 3:
		imageView2.setImageDrawable(context.getResources().getDrawable(R.drawable.x03));
		break;
	case 5:
		imageView3.setImageDrawable(context.getResources().getDrawable(R.drawable.x03));
		break;

	default:
		break;
	}
	return dlg;
}
/**
 * 评论界面的dialog
 * @param context
 * @param title
 * @param scenicname
 * @param twoBtnClicked
 * @param threeBtnClicked
 * @return
 */
public static Dialog createCommentAlertDialog(Context context,String title,String scenicname,
	
	View.OnClickListener twoBtnClicked,
	View.OnClickListener threeBtnClicked) {
	
	// A plain Dialog with the dialog style; its content view is also set after show.
	final Dialog dlg = new Dialog(context,R.style.dialog);
	dlg.setCanceledOnTouchOutside(true);
	dlg.show();
	dlg.setContentView(R.layout.layout_dialog);
	TextView titletext = (TextView) dlg.findViewById(R.id.titletext);
	TextView scenictext = (TextView) dlg.findViewById(R.id.scenictext);
	EditText text = (EditText) dlg.findViewById(R.id.contentedit);
	ImageView phoneimage = (ImageView) dlg.findViewById(R.id.phoneimage);
	Button phonebtn = (Button) dlg.findViewById(R.id.phonebtn);
	Button fabubtn = (Button) dlg.findViewById(R.id.fabubtn);
	phoneimage.setVisibility(View.VISIBLE);
	phonebtn.setVisibility(View.VISIBLE);
	fabubtn.setVisibility(View.VISIBLE);
	titletext.setText(title);
	// The scenic name line is shown only for a non-empty name; "".equals(null) is false, so a null
	// name also reaches setText.
	if(!"".equals(scenicname)){
		scenictext.setText(scenicname);
		scenictext.setVisibility(View.VISIBLE);
	}
	// The text typed into contentedit is not returned; listeners reach it through the dialog.
	phonebtn.setOnClickListener(twoBtnClicked);
	fabubtn.setOnClickListener(threeBtnClicked);
	return dlg;
}

/**
 * 弹不带标题的dialog； 代码里的builder实现
 * @param context
 * @param info
 * @param btn1name
 * @param btn2name
 * @param onLeftBtnClicked
 * @param onRightBtnClicked
 * @return
 */
public static AlertDialog createSelectImageDialog(Context context,String info,String btn1name,
		String btn2name, View.OnClickListener onLeftBtnClicked,
		View.OnClickListener onRightBtnClicked) {
	
	// Same as createAlertDialogWithoutTitle, except for the selectimage_dialog layout and cancel
	// on outside touch.
	final AlertDialog dlg = new AlertDialog.Builder(context).create();
	dlg.setCanceledOnTouchOutside(true);
	dlg.show();
	dlg.setContentView(R.layout.selectimage_dialog);
	TextView alert = (TextView)dlg.findViewById(R.id.selectlytext);
	ImageView lineImg = (ImageView)dlg.findViewById(R.id.selectlyimage);
	Button btnYes = (Button) dlg.findViewById(R.id.selectlybutton_yes);
	Button btnCancel = (Button) dlg.findViewById(R.id.selectlybutton_no);
	
	alert.setVisibility(View.VISIBLE);
	lineImg.setVisibility(View.VISIBLE);
	btnYes.setVisibility(View.VISIBLE);
	btnYes.setText(btn1name);
	btnCancel.setVisibility(View.VISIBLE);
	btnCancel.setText(btn2name);	
	alert.setText(info);
	btnYes.setText(btn1name);
	btnCancel.setText(btn2name);
	btnYes.setOnClickListener(onLeftBtnClicked);
	btnCancel.setOnClickListener(onRightBtnClicked);
	return dlg;
}

}
