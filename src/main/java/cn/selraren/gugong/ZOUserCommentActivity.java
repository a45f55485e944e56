/*
 * Shows one check-in post passed in by Intent extras, pages its comments from a server into a
 * ListView, and lets the user post a comment with an optional photo. onStart resets the collected
 * rows and calls getCommentList, whose worker thread fetches a page and posts the result to
 * myHandler. The handler runs on the UI thread, appends the rows and rebuilds the adapter.
 * Scrolling to the last loaded row while idle requests the next page until the server's total is
 * reached. The comment dialog's photo button opens a source picker, onActivityResult saves the
 * chosen bitmap to the file held in mCurrentPhotoFile, and the send button uploads that file with
 * the text.
 */
package cn.selraren.gugong;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.selraren.domian.UserCommentInfo;
import cn.selraren.domian.userCommentList;
import cn.selraren.util.TimeService;
import cn.selraren.util.TravelGetRequest;
import cn.selraren.util.postRequest;
import cn.selraren.view.AsyncImageLoader;
import cn.selraren.view.ImageCallback;
import cn.selraren.view.MyAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ZOUserCommentActivity extends Activity implements
		AbsListView.OnScrollListener {
	private ImageView userfaceImage;
	private TextView usernickText;
	private TextView userplaceText;
	private TextView usercontentText;
	private TextView usertimeText;
	private Intent intent;
	private Button plImageView;
	private ImageView didianImage;
	private ImageView zijiImage;
	private ImageView shuaxinImage;
	private ImageView shouyeImage;
	private ListView commentList;
	private MyClickListener myClickListener;
	private Handler myHandler;
	private UserCommentListAdapter listAdapter;
	/**
	 * Latest page returned by the worker thread; reassigned on each fetch.
	 */
	private List<userCommentList> userCommentLists;
	/**
	 * Every row loaded so far across pages; replaced with an empty list on start and on refresh.
	 */
	private List<userCommentList> userCommentListsALL;
	/**
	 * Total comment count reported by the server, used to stop paging once every row is loaded.
	 */
	private int myCount = 0;
	/**
	 * Last page number requested; getCommentList increments it before building the URL.
	 */
	private int nowCount = 0;
	/**
	 * Index of the last visible row, kept by onScroll for onScrollStateChanged to compare.
	 */
	private int lastItem = 0;
	/**
	 * Comment dialog; onActivityResult looks up its preview image, so a photo result expects this
	 * dialog to exist already.
	 */
	private Dialog ad = null;
	/**
	 * Photo source picker, dismissed by MyClickListener after either choice.
	 */
	private AlertDialog adselect = null;
	/**
	 * Picture saved by onActivityResult and uploaded by the send button; null means the comment is
	 * sent with an empty file path.
	 */
	private File mCurrentPhotoFile = null;

	private UserCommentInfo userCommentInfo;
	private String usersignId = "";
	private String userface = "";
	private String nickname = "";
	private String signplace = "";
	private String signcontent = "";
	private String usersigntime = "";

	/**
	 * Reads the post's fields from the launching Intent and binds the views; listeners and loading
	 * are left to onStart, so they run again whenever the screen returns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usercomment);
		intent = getIntent();
		userface = intent.getStringExtra("userface");
		nickname = intent.getStringExtra("usernick");
		usersignId = intent.getStringExtra("usersignId");
		signplace = intent.getStringExtra("signplace");
		signcontent = intent.getStringExtra("signcontent");
		usersigntime = intent.getStringExtra("usersigntime");

		myClickListener = new MyClickListener();
		userfaceImage = (ImageView) findViewById(R.id.commentuserface);
		usernickText = (TextView) findViewById(R.id.usercommentnick);
		usernickText = (TextView) findViewById(R.id.usercommentnick);
		userplaceText = (TextView) findViewById(R.id.usercommentplace);
		usercontentText = (TextView) findViewById(R.id.usercommentcon);
		usertimeText = (TextView) findViewById(R.id.usercommenttime);
		commentList = (ListView) findViewById(R.id.usercommnetlist);
		plImageView = (Button) findViewById(R.id.usercommentplbtn);
		didianImage = (ImageView) findViewById(R.id.usercommentdidian);
		zijiImage = (ImageView) findViewById(R.id.usercommentziji);
		shuaxinImage = (ImageView) findViewById(R.id.usercommentshua);
		shouyeImage = (ImageView) findViewById(R.id.usercommentshouye);

		// Message codes: 0 adds the loaded page and shows the list, 2 reports no data, 3 reports a
		// failed request, 4 and 5 report a posted or failed comment.
		myHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
				case 0:
					// Each page adds to the accumulated rows and a fresh adapter is set, which
					// resets the scroll position, so the selection is moved back: with 20 rows
					// loaded it goes to row 10, ten rows above the end.
					userCommentListsALL.addAll((List<userCommentList>) msg.obj);
					listAdapter = new UserCommentListAdapter(
							userCommentListsALL, ZOUserCommentActivity.this);
					listAdapter.notifyDataSetChanged();
					commentList.setAdapter(listAdapter);
					commentList.setSelection(userCommentListsALL.size() - 10);
					break;
				case 2:
					Toast.makeText(ZOUserCommentActivity.this, "没有数据", Toast.LENGTH_LONG).show();
					break;
				case 3:
					Toast.makeText(ZOUserCommentActivity.this, "连接服务器失败，请稍后重试", Toast.LENGTH_LONG).show();
					break;
				case 4:
					Toast.makeText(ZOUserCommentActivity.this, "发布成功",
							Toast.LENGTH_LONG).show();
					break;
				case 5:
					Toast.makeText(ZOUserCommentActivity.this, "发布失败",
							Toast.LENGTH_LONG).show();
					break;

				default:
					break;
				}
			};
		};

	}

	protected void onStart() {
		super.onStart();

		// userface may arrive as the literal text "null" as well as empty; either case shows the
		// bundled h19 picture.
		if (!"null".equals(userface) && !"".equals(userface)) {
			// The image is fetched off the UI thread and set when it arrives; a failure leaves the
			// view unchanged.
			Drawable cachedImage = new AsyncImageLoader().loadDrawable(userface,
					userfaceImage, new ImageCallback() {
						public void loadDrawable(Drawable imageDrawable,
								ImageView imageView, String imageUrl) {
							imageView.setImageDrawable(imageDrawable);
						}
					});
			// A non-null return means the loader already had the image, so it is shown at once
			// rather than through the callback.
			if (cachedImage != null) {
				userfaceImage.setImageDrawable(cachedImage);
			}
		} else {
			userfaceImage.setImageDrawable(getResources().getDrawable(
					R.drawable.h19));
		}

		// The text extras arrive already decoded by the list they were tapped in.
		usernickText.setText(nickname);
		userplaceText.setText(signplace);
		usercontentText.setText(signcontent);
		// The raw sign time is turned into display text by TimeService.timeFromTo.
		usertimeText.setText(TimeService.timeFromTo(usersigntime));

		plImageView.setOnClickListener(myClickListener);
		didianImage.setOnClickListener(myClickListener);
		zijiImage.setOnClickListener(myClickListener);
		shuaxinImage.setOnClickListener(myClickListener);
		shouyeImage.setOnClickListener(myClickListener);

		// Reset on every start, so returning to this screen refetches from the first page.
		userCommentListsALL = new ArrayList<userCommentList>();
		nowCount = 0;
		listAdapter = new UserCommentListAdapter(userCommentListsALL, this);
		commentList.setOnScrollListener(this);
		commentList.setSelection(1);
		getCommentList();

	}

	private void getCommentList() {
		// The page number is advanced on the UI thread before the request, so the first request
		// asks for page 1 and a refresh must reset it to 0 first.
		nowCount++;
		final String path = "http://checkin.app.example/MPSign/SignComments.aspx?UserSignId="
				+ usersignId + "&page=" + nowCount;
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					userCommentInfo = new UserCommentInfo();
					userCommentInfo = TravelGetRequest
							.getUserCommentInfoRequest(path);
					// Any exception in this block, including a count that is not an integer, lands
					// in the catch below and shows the connection-failure toast (message 3).
					myCount = Integer.parseInt(userCommentInfo.getCount());
					userCommentLists = new ArrayList<userCommentList>();
					userCommentLists = userCommentInfo.getUserCommentLists();
					// A missing list, or a first row with an empty comment time, counts as an
					// empty page and nothing is posted for display.
					if (userCommentLists == null
							|| "".equals(userCommentLists.get(0)
									.getCommentTime())) {
					} else {
						// The page goes to the UI thread, which adds it to the list the adapter
						// is built from (message 0).
						myHandler.obtainMessage(0, userCommentLists).sendToTarget();
					}

					// A count of "0" additionally shows the no-data toast.
					if ("0".equals(userCommentInfo.getCount())) {
						myHandler.sendEmptyMessage(2);
					}

					Integer.parseInt(userCommentInfo.getCount());
				} catch (Throwable e) {
					myHandler.sendEmptyMessage(3);
				}

			}
		}).start();

	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For example, a first visible row of 12 with 8 rows on screen gives lastItem 19.
		lastItem = firstVisibleItem + visibleItemCount - 1;

	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// With 20 rows loaded, myCount 25 and lastItem 19, the next page is requested once
		// scrolling stops; with all 25 loaded the size check ends paging.
		if (lastItem == userCommentListsALL.size() - 1
				&& userCommentListsALL.size() < myCount) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				getCommentList();
			}
		}

		if (lastItem == myCount) {
		}

	}

	/**
	 * One listener serves the screen's buttons and both buttons of the photo source picker,
	 * dispatched by view id.
	 */
	public class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Camera choice; its result returns with request code 10.
			case R.id.selectlybutton_yes:
				doTakePhoto();
				adselect.dismiss();
				break;
			case R.id.selectlybutton_no:
				// Gallery choice; its result returns with request code 20.
				Intent myIntent = getPhotoPickIntent();
				startActivityForResult(myIntent, 20);
				adselect.dismiss();
				break;
			case R.id.usercommentplbtn:
				getAlertDialog();
				break;
			case R.id.usercommentdidian:
				intent = new Intent(ZOUserCommentActivity.this,
						ZOSignLocationActivity.class);
				startActivity(intent);
				break;
			case R.id.usercommentziji:
				intent = new Intent(ZOUserCommentActivity.this,
						ZOPersonalActivity.class);
				startActivity(intent);
				break;
			case R.id.usercommentshua:
				// Resetting nowCount to 0 makes the next request ask for page 1; the list keeps
				// showing the old rows until message 0 installs the new ones.
				nowCount = 0;
				userCommentListsALL = new ArrayList<userCommentList>();
				getCommentList();
				commentList.setSelection(1);
				break;
			case R.id.usercommentshouye:
				intent = new Intent(ZOUserCommentActivity.this,
						EntranceActivity.class);
				// CLEAR_TOP returns to an existing EntranceActivity in the task and closes the
				// activities above it.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Builds the comment dialog: its first listener opens the photo source picker, and its second
	 * sends the typed text together with any saved picture.
	 */
	protected void getAlertDialog() {
		ad = MyAlertDialog.createCommentAlertDialog(
				ZOUserCommentActivity.this,
				"评论",
				"",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						adselect = MyAlertDialog
								.createSelectImageDialog(
										ZOUserCommentActivity.this, "选择照片来源",
										"拍照", "相册", myClickListener,
										myClickListener);
						adselect.setCanceledOnTouchOutside(true);
					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Stays empty when no picture has been chosen.
						String filename = "";
						if (mCurrentPhotoFile != null) {
							filename = mCurrentPhotoFile.getAbsolutePath();
						}
						EditText editText = (EditText) ad
								.findViewById(R.id.contentedit);
						final String editcontent = editText.getText().toString();
						final String filepath = filename;
						new Thread(new Runnable() {

							@Override
							public void run() {
								String result = postRequest.uploadPicture(
										ZOUserCommentActivity.this, filepath,
										editcontent, usersignId);
								// The upload runs on a worker; "t" is the only reply treated as
								// success.
								if ("t".equals(result)) {
									myHandler.sendEmptyMessage(4);

								} else {
									myHandler.sendEmptyMessage(5);
								}
							}
						}).start();
						// The dialog closes and the picture is cleared right after the worker
						// starts, without waiting for the upload; the outcome arrives later as
						// message 4 or 5.
						ad.dismiss();
						mCurrentPhotoFile = null;
					}
				});
		ad.setCanceledOnTouchOutside(true);
	}

	/**
	 * No output file is given, so the camera returns a small bitmap in the "data" extra, which the
	 * request-code-10 branch reads.
	 */
	protected void doTakePhoto() {
		Intent getImageByCamera = new Intent(
				"android.media.action.IMAGE_CAPTURE"); // 拍照
		startActivityForResult(getImageByCamera, 10);
	}

	/**
	 * Asks the camera to write the full image to f instead of returning a small bitmap inline.
	 */
	public Intent getTakePickIntent(File f) { // 调出相机进行拍照
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		return intent;
	}

	/**
	 * The name has one-second resolution, so two saves within the same second produce the same
	 * name and the later file replaces the earlier one.
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyy-MM-dd-HH-mm-ss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * Asks the picker to crop to an 80x80 square and return the bitmap inline in the "data" extra.
	 */
	public static Intent getPhotoPickIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 80);
		intent.putExtra("outputY", 80);
		intent.putExtra("return-data", true);
		return intent;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result leaves the dialog preview and mCurrentPhotoFile as they were.
		if (resultCode == RESULT_OK) {
			Bitmap myBitmap = null;
			switch (requestCode) {
			case 10:
				try {
					super.onActivityResult(requestCode, resultCode, data);
					myBitmap = (Bitmap) data.getExtras().get("data");
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 20:
				myBitmap = (Bitmap) data.getParcelableExtra("data");
				// a picker that returns only the picture's address is read from there
				if (myBitmap == null && data.getData() != null) {
					try {
						myBitmap = MediaStore.Images.Media.getBitmap(
								getContentResolver(), data.getData());
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
			// Every OK result, whatever the request code, is saved to a new file under DCIM/Camera
			// on external storage and shown in the dialog's preview; that file is what the send
			// button uploads.
			ImageView phoneimage = (ImageView) ad.findViewById(R.id.phoneimage);

			File PHOTO_DIR = new File(
					Environment.getExternalStorageDirectory()
							+ "/DCIM/Camera/");
			PHOTO_DIR.mkdirs();
			mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());
			try {
				saveBitmap(myBitmap, mCurrentPhotoFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
			phoneimage.setImageBitmap(myBitmap);
		}
	}

	/**
	 * The crop result uses request code 20, so the same branch that handles a gallery pick reads
	 * it.
	 */
	protected void doCropPhoto(File f) { // 切割相片
		try {

			final Intent intent = getCropImageIntent(Uri.fromFile(f));

			startActivityForResult(intent, 20);

		} catch (Exception e) {
			Toast.makeText(ZOUserCommentActivity.this, "照相未剪辑成功", Toast.LENGTH_LONG)
					.show();
		}
	}

	public static Intent getCropImageIntent(Uri photoUri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 80);
		intent.putExtra("outputY", 80);
		intent.putExtra("return-data", true);
		return intent;
	}

	/**
	 * Writes PNG data even though the name ends in .jpg; PNG is lossless, so the quality argument
	 * 70 has no effect. Exceptions inside are caught and printed.
	 */
	public void saveBitmap(Bitmap bitmap, File file) throws IOException {
		try {
			FileOutputStream out = new FileOutputStream(file);
			if (bitmap
					.compress(android.graphics.Bitmap.CompressFormat.PNG, 70,
							out)) {
				out.flush();
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
