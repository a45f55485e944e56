/*
 * Builds the spot-category section of a scenic-area screen and loads each category's spots only
 * when the category is first opened. run() turns the scenic info's category list into SpotsType
 * entries. For each entry it inflates a row with a button and a grid, giving the button the
 * category id and the grid that id plus 10000. Tapping a button hides the other categories' grids.
 * The tapped grid either toggles, or, if it has no adapter yet, gets its spots on a background
 * thread. The thread passes the spots through the shared fields spot and curgridView to the
 * handler, which fills and shows the grid.
 */
package cn.selraren.gugong;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.selraren.domian.Spot;
import cn.selraren.domian.SpotsType;
import cn.selraren.domian.scenicInfo;
import cn.selraren.domian.spotType;
import cn.selraren.view.MyProgressDialog;
import cn.selraren.view.SVGridView;
import cn.selraren.view.SpotAdapter;
import cn.selraren.view.SpotTitleClickListener;

import java.util.ArrayList;
import java.util.List;

public class LoadSpotRunnable implements Runnable {
	// 绑定当前的scenicinfo
	private scenicInfo scenic;
	// 当前的活动
	private Activity activity;
	// 上下文
	private Context context;
	// 当前的进度滚动框
	ProgressDialog dialog;
	// 当前的GridView
	private SVGridView curgridView;
	// 当前的景点
	private List<Spot> spot;
	// 当前的景区名
	private String scenicname;

	// 实例化当前的活动,上下文,景区信息
	public LoadSpotRunnable(scenicInfo scenic, String scenicname,
			Activity activity, Context context) {
		// run() reads the category list and id from scenic, and the handler later reuses that id
		// and scenicname for the grid's item-click listener.
		this.scenic = scenic;
		this.activity = activity;
		this.context = context;
		this.scenicname = scenicname;
	}

	@Override
	public void run() {
		
		// Holds one SpotsType per category, in the same order as the scenic info lists them; an
		// empty category list produces no rows at all.
		List<SpotsType> types = new ArrayList<SpotsType>();
		List<spotType> datalist = this.scenic.getSpotTypes();

		for (spotType s : datalist) {
			types.add(new SpotsType(s.getTypeId(), this.scenic.getID(), s
					.getTypeName()));
		}


		// Every inflated row is appended to spotParent, so that view must exist in the activity's
		// current layout before run() executes.
		LinearLayout spotParent = (LinearLayout) activity
				.findViewById(R.id.spotParent);
		if(types != null){
			for (SpotsType spotType : types) {

				View v = LayoutInflater.from(context).inflate(R.layout.spottype,
						null);

				Button button = (Button) v.findViewById(R.id.displayBtn);
				button.setText(spotType.getTypeName());
	
				// Each button's listener gets the full types list, so it can find and hide the
				// sibling grids as well as its own.
				button.setOnClickListener(new BtnClickListener(types, context));
				// onClick matches this id against each category, so two categories with the same
				// id would both be treated as the tapped one.
				button.setId(spotType.getTypeId());
	
				// GridView的id为分类id加10000，便于按钮点击时查找
				SVGridView gridView = (SVGridView) v.findViewById(R.id.spotList);
				// For example, category 3 gets grid id 10003, and onClick finds it again with
				// activity.findViewById(3 + 10000).
				gridView.setId(spotType.getTypeId() + 10000);
	
				spotParent.addView(v);
			}
		}

	}



	/**
	 * 景点分类按钮事件监听类
	 * 
	 */
	class BtnClickListener implements View.OnClickListener {
		// 记录景点分类列表
		private List<SpotsType> types;
		// 记录上下文
		private Context context;

		/**
		 * initial
		 * 
		 * @param types
		 */
		public BtnClickListener(List<SpotsType> types, LinearLayout spotParent) {
			this.types = types;
		}
		/**
		 * initial
		 * 
		 * @param types
		 * @param context
		 */
		public BtnClickListener(List<SpotsType> types, Context context) {
			this.types = types;
			this.context = context;
		}

		/**
		 * initial
		 * 
		 * @param types
		 */
		public BtnClickListener(List<SpotsType> types) {
			this.types = types;
		}

	

		@Override
		public void onClick(View v) {
			// With categories 1, 2 and 3 and a tap on button 2, grids 10001 and 10003 are hidden
			// if they are showing, and grid 10002 is handled in the else branch.
			int btnId = v.getId();
			/**
			 * 主要思路： 动态产生按钮，点击按钮时显示或隐藏对应分类的景点列表，其余分类的列表隐藏
			 */
			for (int i = 0; i < this.types.size(); i++) {
				final SVGridView gridView = (SVGridView) activity
						.findViewById(types.get(i).getTypeId() + 10000);
				if (btnId != types.get(i).getTypeId()) {
					if (gridView.getVisibility() != View.GONE) {
						gridView.setVisibility(View.GONE);
					} else {
						continue;
					}
				} else {
					// Remembered so the handler knows which grid receives the loaded spots; a
					// later tap on another unloaded category overwrites it.
					curgridView = gridView;
					// A grid with no adapter has never been loaded; once the handler gives it one,
					// later taps only toggle its visibility.
					if (gridView.getAdapter() == null) {
						// 显示进度内容
						dialog =  MyProgressDialog.GetDialog(context);
						// Copied to a final local because the anonymous Runnable can only capture
						// final variables.
						final int j = i;
						new Thread(new Runnable() {// 新建线程，获取子内容,告诉主线程
							@Override
							public void run() {
								IScenicDataSource scenicDataSource = new ScenicDataSource();
								// The result goes into the outer field spot, which the handler
								// reads after message 1 arrives.
								spot = scenicDataSource.getSpot(
										scenic.getID(), types.get(j)
												.getTypeId());
								// what = 1 is the only message the handler acts on.
								handler.sendEmptyMessage(1);
								if (dialog != null) {
									dialog.dismiss();
								}
							}
						}).start();
					} else {
						if (gridView.getVisibility() == View.GONE) {
							gridView.setVisibility(View.VISIBLE);
						} else {
							gridView.setVisibility(View.GONE);
						}
					}

				}
			}

		}
	}

	/**
	 * 当前景点类别Handler
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
		
				// The adapter is set even for an empty list, so an empty category shows the toast
				// once and afterwards only toggles like a loaded grid.
				curgridView.setAdapter(new SpotAdapter(context, spot));
				curgridView.setOnItemClickListener(new SpotTitleClickListener(context,
						Integer.toString(scenic.getID()), scenicname));
				if(curgridView.getAdapter().getCount()<=0){
					
					Toast.makeText(context.getApplicationContext(), "没有景点", Toast.LENGTH_SHORT).show();
				}else{
					
					// The first load uses the same toggle as a tap on an already loaded grid.
					if (curgridView.getVisibility() == View.GONE) {
						curgridView.setVisibility(View.VISIBLE);
					} else {
						curgridView.setVisibility(View.GONE);
					}
				}
				break;
			}

		}
	};

}
