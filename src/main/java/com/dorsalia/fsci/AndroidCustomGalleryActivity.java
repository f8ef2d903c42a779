/*
 * Queries the device's external image store once in onCreate and copies each row's media id and
 * file path into parallel arrays that a GridView adapter reads by position. Each visible cell
 * loads its thumbnail on its own background AsyncTask, and loading is switched off by
 * loadImageFlag while the grid flings. Tapping a cell's checkbox or image toggles
 * thumbnailsselection and moves selectedimageCount, which starts from the count passed in by the
 * caller. The select button appends the chosen paths to the contact's stored image string and
 * returns it as the result, while back returns RESULT_CANCELED.
 */
package com.dorsalia.fsci;

import android.app.Activity;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;

public class AndroidCustomGalleryActivity extends Activity {

	/**
	 * ids, arrPath and thumbnailsselection are parallel arrays of length count; index i is grid
	 * position i and cursor row i, in date-taken order.
	 */
	private int[] ids;
	private String[] arrPath;
	private boolean[] thumbnailsselection;
	private int count;
	GridView imagegrid;
	/**
	 * Starts as 90 dp and is converted to pixels once in onCreate; at density 2.0 it becomes 180.
	 */
	private int THUMBNAIL_SIZE=90;
	private ImageAdapter imageAdapter;
	private ScalingUtilities scalingUtilities=new ScalingUtilities();
	short list_count=0;
	DBhelper openHelper;
	Button selectBtn;
	private  AppSettings appSettings;
	CursorLoader cursorLoader;
		
		/**
		 * False while the grid flings; getView then clears the image instead of loading it, and
		 * thumbnail tasks that start or finish in that state set nothing.
		 */
		boolean loadImageFlag=true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		openHelper = DBhelper.getDatabase(this);
		// The count of images the caller already has (0 when the extra is absent), so the
		// five-image limit in selectImage covers them too.
		selectedimageCount=getIntent().getIntExtra("exisitngImageCount", 0);
		THUMBNAIL_SIZE=dpToPx(THUMBNAIL_SIZE);
		if(savedInstanceState!=null)
	        {
	        	list_count =savedInstanceState.getShort("list_count");
	        }
		setContentView(R.layout.main);
		appSettings=AppSettings.getSettings(this);
		
		//for tracker
					((MyTracker)getApplication()).getTracker(MyTracker.TrackerName.APP_TRACKER);
					
					// Each launch bumps three AppSettings counters; each stops growing after
					// passing its cap, so the first tops out at 100001 and the other two at 1001.
					// The two interstitial counters feed adsDisplayFlag in the select button.
					if(appSettings.get_NavigationImageActivity_interstitial_counter_app() <= 100000)
						appSettings.set_NavigationImageActivity_interstitial_counter_app(appSettings.get_NavigationImageActivity_interstitial_counter_app()+1);
					
					if(appSettings.get_NavigationImageActivity_init_interstitial_app() <= 1000)
						appSettings.set_NavigationImageActivity_init_interstitial_app(appSettings.get_NavigationImageActivity_init_interstitial_app()+1);
					
					if(appSettings.get_NavigationImageActivity_init_banner_app() <= 1000)
						appSettings.set_NavigationImageActivity_init_banner_app(appSettings.get_NavigationImageActivity_init_banner_app()+1);
		
		final String[] columns = { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID };
  		final String orderBy = MediaStore.Images.Media.DATE_TAKEN;
		   //Stores all the images from the gallery in Cursor 
		imagecursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null,
				null, orderBy);
		//Total number of images
		final int image_column_index = imagecursor.getColumnIndex(MediaStore.Images.Media._ID);
		final int dataColumnIndex = imagecursor.getColumnIndex(MediaStore.Images.Media.DATA); 
		// All rows are copied up front on the main thread, so the adapter never reads the cursor
		// afterwards.
		count = imagecursor.getCount();

		//Create arrays to store the image paths, ids and selection state
		arrPath = new String[count];
		ids=new int[count];
		thumbnailsselection = new boolean[count];
		for (int i = 0; i < count; i++) {
			imagecursor.moveToPosition(i);
			ids[i]=imagecursor.getInt(image_column_index);
			
			arrPath[i]= imagecursor.getString(dataColumnIndex);
		}
		
		
		imagegrid = (GridView) findViewById(R.id.PhoneImageGrid);
		imageAdapter = new ImageAdapter();
		imagegrid.setAdapter(imageAdapter);
		
		imagegrid.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
				// Fling stops loading; touch-scroll and idle turn it back on and call
				// notifyDataSetChanged so visible cells rebind and start their thumbnail tasks.
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
				{
					loadImageFlag = false;
				}
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
				{
					loadImageFlag = true;
					imageAdapter.notifyDataSetChanged();
				}
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
				{
					loadImageFlag = true;
					imageAdapter.notifyDataSetChanged();
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});

		//Button to select multple images
		selectBtn=(Button) findViewById(R.id.selectBtn);
		
		selectBtn.setOnClickListener(new View.OnClickListener()
		 {
		 @Override
		 public void onClick(View v)
		 {
			 try
			 {
			  
			  // With 5 existing images and no new picks, cnt is 0 below, so the "Already has max
			  // images" toast shows and the activity finishes.
			  if(selectedimageCount<6){
				  UserSettings userSettings = openHelper.getUserSettings(getIntent().getStringExtra("contactNo"));
			  String selectImages=userSettings.animImageUri1;
			  final int len = thumbnailsselection.length;
			  int cnt = 0;
			  for (int i = 0; i < len; i++)
			  {
				  if (thumbnailsselection[i])
				  {
					  cnt++;
					  // Each pick is appended as path + "^^0#" after the stored animImageUri1
					  // text, so two picks add "a.jpg^^0#b.jpg^^0#".
					  selectImages =  selectImages+ arrPath[i]+"^^"+0+"#";
					  
				  } 
			  }
			  if(cnt == 0)
			  {
				  if(selectedimageCount==5){
					  Toast.makeText(getApplicationContext(), "Already has max images.", Toast.LENGTH_SHORT).show();
					  finish();
				  }else{
					  Toast.makeText(getApplicationContext(), "Please select at least one image",
							  Toast.LENGTH_SHORT).show(); 
				  }

		
			  }
			  else
			  {
				  
				  //Display interstitial ads
					if(!appSettings.getPurchasedFlag() && isNetworkAvailable(AndroidCustomGalleryActivity.this))
					{
						// Interstitial check runs only for non-purchasers with an active network;
						// 106 is the code passed to adsDisplayFlag.
						MyResources.adsDisplayFlag(appSettings.get_NavigationImageActivity_interstitial(),
								appSettings.get_NavigationImageActivity_interstitial_counter_app(), appSettings.get_NavigationImageActivity_interstitial_counter_parse(), 
								appSettings.get_NavigationImageActivity_init_interstitial_app(), appSettings.get_NavigationImageActivity_init_interstitial_parse(),
								appSettings.get_NavigationImageActivity_interstitial_app_only_once(), AndroidCustomGalleryActivity.this, 106);
					}
				  Intent i = new Intent();
					i.putExtra("data", selectImages);
					// The caller reads the paths from the "data" extra.
					setResult(RESULT_OK, i);
					finish();
				  
			  }
			  }else{
				  Toast.makeText(AndroidCustomGalleryActivity.this, "You cant select more than five images", Toast.LENGTH_LONG).show();
					
			  }
			 }catch(Exception e)
			 {}
		  }
		 });

	}
	
	@Override
	public void onBackPressed(){
		// The result is set explicitly before super.onBackPressed finishes the activity.
		this.setResult(RESULT_CANCELED);
		super.onBackPressed();
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The guard keeps an already-closed cursor from being closed again.
		if(imagecursor!=null && !imagecursor.isClosed())
		{
			imagecursor.close();
			
		}
		
	}
	Cursor imagecursor;

	public class ImageAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public ImageAdapter() {
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Uses the count captured in onCreate; getItem and getItemId simply return the position.
		 */
		public int getCount() {
			return count;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			 ViewHolder holder;
			 // A new cell is inflated and its views cached in a ViewHolder tag; a recycled cell
			 // reuses that holder.
			 if (convertView == null) {
			    holder = new ViewHolder();
			    convertView = mInflater.inflate(
			    		R.layout.galleryitem, null);
			   
			    
			    holder.imageview = (ImageView) convertView.findViewById(R.id.thumbImage);
			    holder.imageview.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			    holder.imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
			    
			    holder.checkBox = (CheckBox) convertView.findViewById(R.id.itemCheckBox);
			   
			    convertView.setTag(holder);
			    System.gc();
			 }
			 else 
			 {
			    holder = (ViewHolder) convertView.getTag();
			 }
			 
			
			 // Both views take the position as their id so the click handlers read the cell's
			 // current position from the checkbox when tapped.
			 holder.checkBox.setId(position);
			 holder.imageview.setId(position);
			 
			 

			 holder.checkBox.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					CheckBox cb = (CheckBox) v;
					  int id = cb.getId();
					  // The array, not the checkbox state, decides the toggle; the array and
					  // checkbox actually change later in selectImage or unselectImage's
					  // onPostExecute.
					  if (thumbnailsselection[id]) {
					            unselectImage(id, cb);
					            
					  } else {
					            selectImage(id,  cb);
					            
					  }
					
				}
			});
			 final ViewHolder holder1 = holder;
			
			 holder.imageview.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						int id = holder1.checkBox.getId();
						if(thumbnailsselection[id])
						{
							unselectImage(id, holder1.checkBox);
						}else
						{
							selectImage(id, holder1.checkBox);
						}	
						
					}
				});

			 try{
				 if(loadImageFlag)
				 {
					 // Every bind starts a new thumbnail task for this cell's media id.
					 setBitmap(holder.imageview, ids[position]);
				 }else
				 {
					 holder.imageview.setImageBitmap(null);
			 	}
			 	}catch (Throwable e) {
			
			}
			 	// A recycled cell may show another position's state, so the checkbox is reset from
			 	// the array on each bind.
			 	holder.checkBox.setChecked(thumbnailsselection[position]);
			 	holder.id = position;
			 
			return convertView;
		}
	}
	
	
	class ViewHolder {
	    ImageView imageview;
	    CheckBox checkBox;
	    
	    int id;
	}
	/**
	 * Fetches the micro thumbnail for the media id, crops it to THUMBNAIL_SIZE square and recycles
	 * the source; if loading is off when the task starts it cancels itself, and any exception
	 * yields a null bitmap.
	 */
	private void setBitmap(final ImageView iv,final  int id)
	{
		AsyncTask<Void, Void, Bitmap> thumbnailTask=new AsyncTask<Void, Void, Bitmap>() {

			@Override
			protected Bitmap doInBackground(Void... params) {
				Bitmap bmp=null;
				try {
				if(loadImageFlag)
				{
					Bitmap bit=MediaStore.Images.Thumbnails.getThumbnail(
							getContentResolver(), id,
							MediaStore.Images.Thumbnails.MICRO_KIND, null);
				bmp=scalingUtilities.createScaledBitmap(bit, THUMBNAIL_SIZE, THUMBNAIL_SIZE,ScalingUtilities.ScalingLogic.CROP );
				bit.recycle();
				}else
				{
					cancel(true);
				}
				}catch (Exception e) {
					bmp=null;
				}
				return bmp;
			}
			
			@Override
			protected void onPostExecute(Bitmap result) {
				super.onPostExecute(result);
				
				// The result is applied only if loading is still on when the task finishes.
				if(loadImageFlag)
				{
				// An existing drawable goes through recycleImage so the bitmap it held is freed.
				if(iv.getDrawable()!=null)
				{
					try{
					recycleImage(iv, result);
				}catch (Exception e) {
				}
				}else
				{
					iv.setImageBitmap(result);
				}
				
				}
			}
		};
		
		thumbnailTask.execute();
		
		
	}
	
	/**
	 * The old drawable is read before the new bitmap is set and recycled only after, so the view
	 * never draws a recycled bitmap.
	 */
	private void recycleImage(ImageView imageView, Bitmap bm)
	{
		final Drawable drawable=imageView.getDrawable();
		imageView.setImageBitmap(bm);
		if(drawable instanceof BitmapDrawable)
		{
			final BitmapDrawable bitmapDrawable=((BitmapDrawable)drawable);
			final Bitmap bitmap=bitmapDrawable.getBitmap();
			if(bitmap!=null )
			{
				bitmap.recycle();
				
			}
		}
		
	}

	/**
	 * doInBackground always returns true, so the work happens on the main thread in onPostExecute.
	 * With 3 existing images, two picks reach 5 and a third is refused with a toast and the
	 * checkbox unchecked.
	 */
	private void selectImage(final int i,final CheckBox iv) {
		AsyncTask<Void, Void, Boolean> selectTask=new AsyncTask<Void, Void, Boolean>() {
			
			
			@Override
			protected Boolean doInBackground(Void... params) {
				
				return true;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				if(result)
				{
					if(selectedimageCount < 5) {
					iv.setChecked(true);
		            thumbnailsselection[i] = true;
		            selectedimageCount++;
		  
					}else
					{
						Toast.makeText(AndroidCustomGalleryActivity.this,"You can't select more than five images",Toast.LENGTH_SHORT).show();
						iv.setChecked(false);
					}
	            	
	            }else
	            {
	            	iv.setChecked(false);
	            }
			}
		};
		
		
		selectTask.execute();
		
	}


	/**
	 * Clears the selection and decrements the count, mirroring selectImage without any limit
	 * check.
	 */
	private void unselectImage(final int i,final CheckBox iv) {
		
		AsyncTask<Void, Void, Boolean> unselectTask=new AsyncTask<Void, Void, Boolean>() {
			
			
			@Override
			protected Boolean doInBackground(Void... params) {
				
				return  true;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				if(result)
				{
					iv.setChecked(false);
		            thumbnailsselection[i] = false;
		            selectedimageCount--;
		  
	            }
			}
		};
		
		
		unselectTask.execute();
	}
	int selectedimageCount;

	/**
	 * Adding 0.5f rounds to nearest: 90 dp at density 1.33 gives 120.2, so 120 rather than a
	 * truncated 119.
	 */
	public int dpToPx(int input){
	    // Get the screen's density scale
	    final float scale = getResources().getDisplayMetrics().density;
	    // Convert the dps to pixels, based on density scale
	    return (int) (input * scale + 0.5f);
	}

	
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Analytics start and stop are paired with onStart and onStop.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
	/**
	 * True whenever an active network is reported, without checking whether it is connected.
	 */
	private boolean isNetworkAvailable(Context context) {
   	 ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        
	        
      NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
      
		return networkInfo != null;
	}
}
