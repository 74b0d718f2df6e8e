/*
 * Bridges a Cocos2d-x game's native code to Android billing, Facebook login and sharing, Flurry
 * analytics, browser pages and device identifiers. onCreate pushes locale, channel code, device
 * id, price type, version and screen size into native setters, then starts Google Play billing
 * setup and registers the Facebook callbacks. A purchase begins when native code calls Buy, which
 * only stores a type; a 100 ms timer started in onResume passes it through MyHandler to paygood on
 * the main thread, which picks the SKU and launches the purchase flow. Purchase and share outcomes
 * go back to native code through SetCommandType, and completed or already-owned purchases are then
 * consumed. The static entry points all go through mActivity, so onCreate must have run before any
 * of them is called.
 */
package www.xdsw.Aoe;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.flurry.android.FlurryAgent;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

import utils.U;

/**
 * Single activity of the game; native code calls its static methods, and the billing and Facebook
 * listeners held in its fields call back into native setters.
 */
public class MainActivity extends Cocos2dxActivity{
    /**
     * Log tag shared by all billing log lines in this class.
     */
    private static final String TAG = "Chartboost";
    static final int TANK_MAX = 4;
    int mTank;
    public int i;
    private boolean mBIsFromPay;
    static final int RC_REQUEST = 10001; // arbitrary request code for the purchase flow
	/**
	 * When true, onCreate builds no billing helper and onActivityResult skips the billing branch.
	 */
	public static boolean isNoPay = false;
    /**
     * Null until onCreate builds it and again after onDestroy; every billing listener returns
     * early when it is null, so callbacks that arrive after destruction do nothing.
     */
    IabHelper mHelper;
	
    static final String GOOGLE_PLAY_STORE ="com.android.vending";
	
    /**
     * Handler, task and timer are rebuilt on every onResume, and the timer is cancelled in
     * onPause.
     */
    MyHandler m_Handler;
    /**
     * Channel code handed to native SetQuDaoCode during onCreate.
     */
    public int m_nQuDaoCode = 201;
    TimerTask m_task;
    Timer m_timer;      

    /**
     * Set first thing in onCreate; every static method dereferences it.
     */
    public static MainActivity mActivity=null; 
    
    private DialogInterface.OnClickListener mOkListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {}
    };
    private DialogInterface.OnClickListener mNumClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {}
    };
    
    /**
     * Passes the language and country of the current configuration locale to native code, e.g.
     * "en" and "US".
     */
    public static void SetLang()
    {
		Locale pLocale = mActivity.getResources().getConfiguration().locale;
		SetLocale(pLocale.getLanguage(), pLocale.getCountry());

    }
    
    /**
     * Starts the launch activity with CLEAR_TOP and then kills this process, so the new launch
     * comes up in a fresh process and any state not yet saved is lost.
     */
    public static void Reboot()
    {
        Intent i = mActivity.getBaseContext().getPackageManager()
     	      .getLaunchIntentForPackage( mActivity.getBaseContext().getPackageName() );//获取你的应用包名，再这里重启 
		    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 这行代码表明启动一个新的activity,并且所有的旧的activity都被clear掉
		    mActivity.startActivity(i);// 重启应用
		    android.os.Process.killProcess(android.os.Process.myPid());  
    }
        
    
	/**
	 * Set to true only when billing setup succeeds; until then queryGood does nothing and
	 * Googlepay reports billing as unavailable.
	 */
	private boolean bBillingAble = false;

	/**
	 * Starts an asynchronous inventory query; the result reaches mGotInventoryListener, which
	 * hands it to checkGood.
	 */
	public void queryGood()
	{
        //查询购买item
		if ((mHelper !=null) && (bBillingAble))
        {
			 Log.d(TAG, "Helper Is Exist Query Inventory");
             mHelper.queryInventoryAsync(mGotInventoryListener); 
        }
	}

	/**
	 * Passed as the request code of every purchase flow; the result comes back through
	 * onActivityResult to mHelper.handleActivityResult.
	 */
	private static int mPayId = 198912;
    private static String mStrPayContent;
 	/**
 	 * Walks every SKU in AppInfo.KingWargood and starts consumption for each one still owned, so
 	 * leftover purchases can be bought again; curPurchase ends up holding the last one found.
 	 */
 	public void checkGood(Inventory inventory)
    {
    	for (int i=0;i<AppInfo.KingWargood.length;i++)
    	{
    	    Purchase crystalPurchase = inventory.getPurchase(AppInfo.KingWargood[i]);
             if(crystalPurchase!=null)
             {
                 //存在没有消耗掉的已经购买物品
                 complain("Problem setting up in-app billing2: " );
                 complain("开始消耗！");
                 curPurchase = crystalPurchase;
                 mActivity.consumeGood(curPurchase);      
             } 
    	}    	

    	 Log.d(TAG, "Check Good finished");
    }
	
    /**
     * Order number built by paygood and passed to the purchase flow as developer payload.
     */
    private String payload ;
    /**
     * Pending purchase type: written by Buy, read and reset to 0 by the timer task; 0 means
     * nothing is waiting.
     */
    public int m_nBuyType;
    /**
     * Only records the type; the purchase itself starts within about 100 ms, when the timer task
     * sees a non-zero m_nBuyType.
     */
    public static void Buy(int nType,int nMode)
    {
    	mActivity.m_nBuyType = nType;
    	  
    }
	
    private boolean mExistPlay = true;

    private ArrayList<String> sku_list;
    private ArrayList<String> price_list;    
    /**
     * Launches the purchase flow for one SKU when billing is ready; the outcome arrives in
     * mPurchaseFinishedListener.
     */
    public void Googlepay(String KingofWarsgood,String payload)
    {
		 if ((bBillingAble)&& (mHelper != null))
	        {
			// The helper runs one asynchronous operation at a time, so a purchase is not started
			// while a consume or inventory refresh is still running; the request is dropped with a
			// wait message and has to be made again.
			if(mHelper.getAsyncOperation().equals("consume") || mHelper.getAsyncOperation().equals("refresh inventory")) {
		        complain("Server is processing the payment results,Please wait for a while"); 
		    }else
		    {
		        mHelper.launchPurchaseFlow(this, KingofWarsgood, mPayId,
		                mPurchaseFinishedListener, payload);
		    }
		}else {
            complain("Google Play Billing Unavailable,you could check the Google Play Service in the device");
        }
	 }

    /**
     * Purchase most recently handed to consumeGood.
     */
    private Purchase curPurchase;
	 public IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() 
	 {
		    // A failed query is only logged; unconsumed items then stay owned until the next query
		    // succeeds.
		    public void onQueryInventoryFinished(IabResult result, Inventory inventory) 
		    {
		        Log.d(TAG, "Query inventory finished.");
		        if (mHelper == null) return;

		        if (!result.isFailure()) 
		        {
                    Log.d(TAG, "Query inventory was successful.");
                    checkGood(inventory);
		        }	        
		    }
	};
	
     public IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() 
     {
	        // Failure tells native code -1 before any further handling; success tells it 1 and
	        // then consumes, so the success signal does not wait for consumption.
	        public void onIabPurchaseFinished(IabResult result, Purchase purchase) 
	        {
	            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);	            
	            if (mHelper == null) return;

	            if (result.isFailure()) 
	            {
	                complain("Error purchasing: " + result);    
	                SetCommandType(-1);
	                // A user cancel gets only the retry message, with no consumption.
	                if(result.getResponse()==IabHelper.BILLING_RESPONSE_RESULT_USER_CANCELED)
	                {
	                	complain("Pay Fail,Please wait for a while");	
	                }
	                else
	                {
	                	  Log.e(TAG, "Result:" + result);
	                     // Item already owned: the purchase passed in is consumed so the SKU can
	                     // be bought again; if it is null, consumeGood does nothing.
	                     if(result.getResponse()==IabHelper.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED)
		                {
		                	complain("存在没有消耗的商品，开始消耗，请稍后购买!");        
	                        curPurchase = purchase;
	                        mActivity.consumeGood(curPurchase);                 	
		                }else
		                {
		                	 complain("Pay Fail,Please Wait for While");	 
		                }	                	
	                }
	                return;
	            }
	           

	            Log.d(TAG, "Purchase successful.");
                curPurchase = purchase;
                complain("支付成功，稍等获得商品！");
                SetCommandType(1);
                mActivity.consumeGood(curPurchase);
	        }
	 };	
	 	 

	/**
	 * Joins purchase data and signature with "_,_", e.g. "D" and "S" become "D_,_S", and passes
	 * the result to native SetSDKDingDanCode.
	 */
	public static void verifyResult(String itemData,String itemSign)
	{
	     String mGoogleCode = itemData+"_,_"+itemSign;
         SetSDKDingDanCode(mGoogleCode);
	}
	
	  /**
	   * Formats each string with its length, e.g. a 20-character signature becomes "签名用的KEY：20-"
	   * followed by the signature, and passes both messages to complain.
	   */
	  protected void longofGoogle(String itemData,String itemSign)
      {
          int lengthone = itemData.length();
          int lengthtwo = itemSign.length();
          String nstr = String.format("订单和token的相关数据：%d-%s",lengthone,itemData);
          String mstr = String.format("签名用的KEY：%d-%s",lengthtwo,itemSign);
          complain(nstr);
          complain(mstr);        
      }

	  IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() 
	  {
	        // Success only logs; a failed consume leaves the item owned, and the next successful
	        // inventory query sends it to checkGood again.
	        public void onConsumeFinished(Purchase purchase, IabResult result) 
	        {
	            if (mHelper == null) return;
	            if (result.isSuccess())
	            {
	               Log.d(TAG, "Consumption successful. Provisioning.");
	               Log.d(TAG, "Consume Success nothing to do");      
	            }
	            else 
	            {
	                complain("Error while consuming: " + result);
	            }
	            Log.d(TAG, "End consumption flow.");
	        }
	   };
            	
    /**
     * Body is empty, so messages passed here are neither shown nor logged.
     */
    void complain(String message) 
    {
    	
    }
    /**
     * Shows a dialog whose OK button only dismisses it; callers need to be on the main thread.
     */
    void alert(String message) 
    {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }
    
    public void showMessage(String title,String msg){
        new AlertDialog.Builder(this)
                        .setTitle(title)
                        .setMessage(msg)
                        .setPositiveButton("Confirm", null).show();
    }
    
    /**
     * Set by the Facebook login callback and read again when the profile request completes.
     */
    private AccessToken accessToken;
    /**
     * Shared by the login and share callbacks; onActivityResult forwards every result to it.
     */
    CallbackManager callbackManager;
    /**
     * Static so the static showShareDialog can reach it; built in initFacebook.
     */
    static ShareDialog shareDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // Must come first: SetLang and the other static helpers read mActivity.
        mActivity = this;
        
        U.init(this);
        
        printKeyHash();      
        // Creates callbackManager, which registFBCallBack at the end of onCreate depends on.
        initFacebook();
        
        SetLang();
        SetQuDaoCode(m_nQuDaoCode);
        
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        GetUniqueId();      
        SetPriceType(1);
        // Reads UpdateActivity.mUpdate, so that object has to exist before this activity is
        // created.
        SetVersion(UpdateActivity.mUpdate.mCurVersion);
        // Width and height are read twice from the default display, once through the activity's
        // window manager and once through the window service, and all four values go to
        // SetScreenSize.
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();// 手机屏幕的宽度
        int screenHeight = getWindowManager().getDefaultDisplay().getHeight();// 手机屏幕的高度
        
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        float wwidth = wm.getDefaultDisplay().getWidth();
        float hheight = wm.getDefaultDisplay().getHeight();
        SetScreenSize(wwidth,hheight,screenWidth,screenHeight);

        if (!isNoPay) 
        {
           String base64EncodedPublicKey = AppInfo.GoogleAppKey;
           mHelper = new IabHelper(this, base64EncodedPublicKey);
           mHelper.enableDebugLogging(false);
           Log.d(TAG, "Starting setup");
           // Setup is asynchronous; on success the inventory query consumes any purchase left
           // unconsumed from an earlier session.
           mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
               public void onIabSetupFinished(IabResult result) {
                   Log.d(TAG, "Setup finished.");
                   if (!result.isSuccess()) {
                       // Oh noes, there was a problem.
                       complain("Problem setting up in-app billing: " + result);
                       return;
                   }
                   bBillingAble = true;
                   mHelper.queryInventoryAsync(mGotInventoryListener);
                   Log.d(TAG, "Setup successful. Querying inventory.");
               }
           });
        }
        
        registFBCallBack();
    }
    
    /**
     * On login success it keeps the token and asks the Graph API for id, name and link; on
     * completion it sends "<userId>_facebook" to SetUID (user 42 becomes "42_facebook"), the name
     * to SetUUID1, success to SetCommandType, and logs EVENTS_Login to Flurry.
     */
    private void registFBCallBack() {
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                    	MainActivity.this.accessToken = loginResult.getAccessToken();
                        Log.d("FB", "access token got. accessToken.getUserId()--" + MainActivity.this.accessToken.getUserId());
                        
                        GraphRequest request = GraphRequest.newMeRequest(
                        		MainActivity.this.accessToken,
						        new GraphRequest.GraphJSONObjectCallback() {
						            @Override
						            public void onCompleted(JSONObject object, GraphResponse response) {
						                Log.d("FB", "complete");
						                Log.d("FB", object.optString("name"));
						                Log.d("FB", object.optString("link"));
						                Log.d("FB", object.optString("id"));
						                SetUID(MainActivity.this.accessToken.getUserId()+"_facebook");
						                SetUUID1(object.optString("name"));
				                		SetCommandType(1);
						                FlurryAgent.setUserId(MainActivity.this.accessToken.getUserId()+"_facebook");
						                Map<String, String> articleParams = new HashMap<String, String>();
						        		articleParams.put("Facebook_login","Yes");
						        		articleParams.put("facebook登录成功",MainActivity.this.accessToken.getUserId()+"_facebook");
						        		FlurryAgent.logEvent("EVENTS_Login", articleParams, true);
						            }
						        });
                        Bundle parameters = new Bundle();
                        parameters.putString("fields", "id,name,link");
                        request.setParameters(parameters);
                        request.executeAsync();
                    }

                    @Override
                    public void onCancel() {
                        Log.d("FB", "CANCEL");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Log.d("FB", exception.toString());
                    }
                });
    }

	/**
	 * Logs a Base64 SHA-1 digest of each signing certificate under "KeyHash:"; if the package or
	 * the algorithm cannot be found, nothing is logged.
	 */
	private void printKeyHash() {
        // Add code to print out the key hash
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }
    }
    
    /**
     * Initialises the Facebook SDK and builds the share dialog: a share success sends 1 to native
     * code and logs EVENTS_Share to Flurry, while a cancel or error sends -1 and then calls
     * U.onClickInterstitial.
     */
    private void initFacebook() {
    	 FacebookSdk.sdkInitialize(getApplicationContext());
         callbackManager = CallbackManager.Factory.create();
         shareDialog = new ShareDialog(this);
         shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Log.i("FB Share", result.getPostId()+"//---//"+result.toString());
                SetCommandType(1);
                Map<String, String> articleParams = new HashMap<String, String>();
        		articleParams.put("Facebook_Share","Yes");
        		articleParams.put("facebook分享result", result.toString());
                FlurryAgent.logEvent("EVENTS_Share", articleParams, true);
            }

            @Override
			public void onCancel() {
            	SetCommandType(-1);
                U.onClickInterstitial();
			}

			@Override
			public void onError(FacebookException error) {
				error.printStackTrace();
                SetCommandType(-1);
                U.onClickInterstitial();
			}
        });
	}

    /**
     * Built in onResume on the main thread, so handleMessage runs there; msg.what carries the
     * purchase type, and 0 is ignored.
     */
    private final class MyHandler extends Handler          
    {    
        @Override    
        public void handleMessage(Message msg)     
    {    
           if (msg.what != 0)
           {
              mActivity.paygood(msg.what);               
           }
        }
    }
    
    @Override  
    protected void onPause()    
    {    
       // Stopping the timer halts polling while paused; a Buy made meanwhile stays in m_nBuyType
       // until the next onResume.
       super.onPause();    
       if(m_timer!=null)
          m_timer.cancel();
    }

    @Override
    protected void onResume()  
    {
        // Builds a new handler and a daemon timer on each resume; the task first runs after 100 ms
        // and then every 100 ms.
        super.onResume();
        m_Handler = new MyHandler();
        m_task = new TimerTask()
        {
           public void run() 
           {
               // Copying the type into a message and resetting it to 0 makes each Buy start one
               // purchase only.
               if(m_nBuyType!=0)
               {
                  Message msg = m_Handler.obtainMessage();  
                  msg.what = m_nBuyType;
                  m_nBuyType = 0;
                  msg.sendToTarget();   
               }              
           }
        };
          m_timer = new Timer(true);
          m_timer.schedule(m_task,100,100);      
    }
    
    /**
     * Maps the type to a SKU index: 1–4 give 0–3, 21–24 give 4–7, 31–33 give 8–10, so 22 buys
     * KingWargood[5]; any other value only builds an order number.
     */
    public void paygood(int nType)
    {
    	payload = mActivity.getOutTradeNo(nType);
    	
      if(nType == 1)
      {
    	  Googlepay(AppInfo.KingWargood[0],payload); 
      }else if(nType == 2)
      {
    	  Googlepay(AppInfo.KingWargood[1],payload); 
      } else if(nType == 3)
      {
    	  Googlepay(AppInfo.KingWargood[2],payload); 
      }else if(nType == 4)
      {
    	  Googlepay(AppInfo.KingWargood[3],payload);
      }else if(nType == 21)
      {
    	  Googlepay(AppInfo.KingWargood[4],payload); 
      }else if(nType == 22)
      {
    	  Googlepay(AppInfo.KingWargood[5],payload); 
      }else if(nType == 23)
      {
    	  Googlepay(AppInfo.KingWargood[6],payload); 
      }else if(nType == 24)
      {
    	  Googlepay(AppInfo.KingWargood[7],payload); 
      }else if(nType == 31)
      {
    	  Googlepay(AppInfo.KingWargood[8],payload); 
      }else if(nType == 32)
      {
    	  Googlepay(AppInfo.KingWargood[9],payload); 
      }else if(nType == 33)
      {
    	  Googlepay(AppInfo.KingWargood[10],payload); 
      }
    	
    }
    
    
    public static void EnterMainFrm() 
    {
    	
    }
    public static void ExitMainFrm() 
    {
    	
    }
    
    /**
     * Order number: "MMddHHmmss" plus a random int, cut to 15 characters, then "__type__id". For
     * example, 03-07 14:05:09 with random 12345678 gives "030714050912345", and type 22 with id 7
     * gives "030714050912345__22__7".
     */
    public String getOutTradeNo(int nType)
    {
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss");
        Date date = new Date();
        String key = format.format(date);

        Random r = new Random();
        key = key + r.nextInt();
        key = key.substring(0, 15);
        key = key + "__"+nType;
        key = key + "__"+GetID();
        return key;
    }

    public native static int GetID();
    public native static void SetLocale(String strLang,String strCountry);
    
    /**
     * This method and the next three open a fixed web page through an ACTION_VIEW intent started
     * from mActivity.
     */
    public static void ShowUpdateLink()
    {
    	   Intent intent = new Intent();
     		 intent.setAction("android.intent.action.VIEW");
     		 Uri content_url = Uri.parse("https://studio-site.example/aoenew/info.htm");
     		 intent.setData(content_url);
     		 mActivity.startActivity(intent); 
    }
    
    public static void ShowBBS()
    {
    	   Intent intent = new Intent();
     		 intent.setAction("android.intent.action.VIEW");
     		 Uri content_url = Uri.parse("https://studio-site.example/aoenew/bbs/index.php");
     		 intent.setData(content_url);
     		 mActivity.startActivity(intent); 
    }
    
    public static void ShowHelp()
    {
    	   Intent intent = new Intent();
     		 intent.setAction("android.intent.action.VIEW");
     		 Uri content_url = Uri.parse("https://studio-site.example/aoenew/memo/index.htm");
     		 intent.setData(content_url);
     		 mActivity.startActivity(intent); 
    }

    public static void ShowHomePage()
    {
    	   Intent intent = new Intent();
     		 intent.setAction("android.intent.action.VIEW");
     		 Uri content_url = Uri.parse("https://studio-site.example/aoenew/index.htm");
     		 intent.setData(content_url);
     		 mActivity.startActivity(intent); 
    }
    
    /**
     * Opens whatever address native code passes in the same way.
     */
    public static void ShowHTMMessage(String strURL)
    {
    	   Intent intent = new Intent();
     		 intent.setAction("android.intent.action.VIEW");
     		 Uri content_url = Uri.parse(strURL);
     		 intent.setData(content_url);
     		 mActivity.startActivity(intent); 
    }
    
    /**
     * Outcome channel to native code; this class sends 1 for success and -1 for failure or cancel.
     */
    public static native void SetCommandType(int nCommand);
    
    /**
     * Appends both numbers as query parameters, e.g. nType 2 and nId 15 add "?nType=2&nId=15" to
     * the page address.
     */
    public static void ShowGongLue(int nType,int nId)
    {
    	   Intent intent = new Intent();
     		 intent.setAction("android.intent.action.VIEW");
    		 String str = "https://studio-site.example/aoenew/gonglue.php?nType="+String.valueOf(nType) + "&nId="+String.valueOf(nId);
    		 Uri content_url = Uri.parse(str);
     		 intent.setData(content_url);
     		 mActivity.startActivity(intent); 
    }
    
	public native static void SetQuDaoCode(int nCode);
	public native static void SetSDKLogin(int nLogin);
	public native static void SetSDKLoginStep(int nStep);  
	public native static void SetSDKDingDanCode(String strCode);
    public native static void SetPriceType(int nPriceType);
    public native static void SetVersion(int nVersion);
    public native static void SetScreenSize(float fWidth,float fHeight,float fScreenWidth,float fScreenHeight);    
    public native static void SetDaiLiCode(int nDailiCode);    
    public native static void SetBuy3BtnShow(int nShow);
    public native static void SetShowBuy23(int nShow);
    public native static void ClearPlayerId();
	public native static void SetBuyGem3Show(int nShow);
	public native static void SetBuyLab3(String strText);
	public native static void SetUID(String strUID);
    /**
     * Sends IMEI and colon-free MAC joined by "---" to native SetUUID, with a missing value as "";
     * e.g. no IMEI and MAC "aa:bb:cc:dd:ee:ff" give "---aabbccddeeff".
     */
    void GetUniqueId()
    {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();
        if(imei ==null) imei ="";
        String mac = getLocalMacAddress();
        if(mac==null) mac="";
        else mac = mac.replaceAll(":","");
        String mUUID = imei+"---"+mac;
        SetUUID(mUUID);
    }
    
    public native static void SetUUID(String uid); 
    
    /**
     * Builds a UUID whose high half is the Android ID hash and whose low half is the IMEI hash
     * shifted 32 bits, ORed with the SIM serial hash, and sends its text to SetUUID1.
     */
    void GetUniqueId1()
    {
        TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();
        if (imei == null) imei = "";
        String simSerialNumber = tm.getSimSerialNumber();
        if (simSerialNumber == null) simSerialNumber = "";
        String androidId = Settings.Secure.getString(getContentResolver(),
            Settings.Secure.ANDROID_ID);
        if (androidId == null) androidId = "";
        UUID deviceUuid = new UUID(androidId.hashCode(),((long)imei.hashCode() << 32) | simSerialNumber.hashCode());
        String mUUID = deviceUuid.toString();
           
        SetUUID1(mUUID);       
    }
    public native static void SetUUID1(String uid1); 
    
    /**
     * Uses the same UUID as GetUniqueId1 but keeps only its last 5 characters, joining IMEI, MAC
     * and those characters with "___" for SetUUID2.
     */
    void GetUniqueId2()
    {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();
        if (imei == null) imei = "";
        String simSerialNumber = tm.getSimSerialNumber();
        if (simSerialNumber == null) simSerialNumber = "";
        String androidId = Settings.Secure.getString(getContentResolver(),
            Settings.Secure.ANDROID_ID);
        if (androidId == null) androidId = "";
        UUID deviceUuid = new UUID(androidId.hashCode(),((long)imei.hashCode() << 32) | simSerialNumber.hashCode());
        String strUUID1 = deviceUuid.toString();
        strUUID1 = strUUID1.substring(strUUID1.length()-5,strUUID1.length());       
        String mac = getLocalMacAddress();
        if(mac==null) mac="";
        else mac = mac.replaceAll(":","");        
        String mUUID = imei+"___"+mac+"___"+strUUID1;
        SetUUID2(mUUID);       
    }
    public native static void SetUUID2(String uid2);
    
    //获取本地MAC地址
    public  String getLocalMacAddress()
	{ 
	     WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE); 
	     if(wifi!=null)
	     {
	     WifiInfo info = wifi.getConnectionInfo(); 
	     if(info!=null)
	         return info.getMacAddress();
	     }
	     return null; 
	}  
    
    /**
     * Posts Share1 to the main thread so native code can call this from any thread.
     */
    public static void Share()
    {
    	mActivity.runOnUiThread(new Runnable() 
        {           
	            public void run() 
	            {
	            	Share1();
	            }
        });     
    	 
    }
	
	
	public static void BuyFree1()
    {
    	mActivity.runOnUiThread(new Runnable() 
        {           
	            public void run() 
	            {  

	            }
        });     
    	 
    }
	
	public static void Share1()
	{   
		
	}

	@Override
    protected void onStart() {
        super.onStart();
        // Flurry sessions follow onStart and onStop, so each event logged here falls inside a
        // session.
        FlurryAgent.onStartSession(this);
    }

	@Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
        // Every result goes to the Facebook callback manager first; other request codes go to the
        // billing helper, which returns false for codes it did not start.
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 64206){ // Facebook login request code
        } else if (!isNoPay && mHelper != null && mHelper.handleActivityResult(requestCode, resultCode, data)) {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
	}
	
    /**
     * Null purchases are skipped; because verifyDeveloperPayload returns true, every other
     * purchase is consumed, with the result in mConsumeFinishedListener.
     */
    public void consumeGood(Purchase crystalPurchase)
    {
    	if ((crystalPurchase != null) && (verifyDeveloperPayload(crystalPurchase)))
        {
           Log.d(TAG, "We have crystal. Consuming it."); 
           mHelper.consumeAsync(crystalPurchase, mConsumeFinishedListener); 
            
        }
    }

	  public boolean verifyDeveloperPayload(Purchase p)
      {
    	  return true;
      }
		@Override
		protected void onDestroy() {
			// Disposing and then nulling the helper makes any late billing callback return at its
			// null check.
			super.onDestroy();
		    if (mHelper != null) { 
		    	mHelper.dispose();
		    } 
		    mHelper = null;
		}

		/**
		 * Shows a long toast with the message prefixed by "初始化：".
		 */
		private void initShow(String msg){
			Toast.makeText(mActivity, "初始化："+msg, Toast.LENGTH_LONG).show();
		}
		public static void InitGuangGaoSDK() {
		   
		}
		
		public static void ExitGame()
		{

		}
		
		 /**
		  * Forwards unchanged to trackEvent.
		  */
		 public static void NotifyEvent(int nEvent,int nType,String strMemo)
		 {
			 trackEvent(nEvent,nType,strMemo);
		}
	
		 /**
		  * Separate ifs dispatch on nEvent: 1 starts the Facebook login, 2 and 4 log login and
		  * registration, 5 logs nType as the level reached, 6–8 log purchases with nType as cents
		  * and strMemo as contents, -6 to -8 log failures and call U.onClickInterstitial, and 9
		  * opens the share dialog; other codes do nothing.
		  */
		 public static void trackEvent(int nEvent,int nType,String strMemo) {
			 if(nEvent == 1){
				 // The result comes back through onActivityResult to the callback registered in
				 // registFBCallBack.
				 LoginManager.getInstance().logInWithReadPermissions(mActivity, 
					        Arrays.asList("public_profile", "user_friends"));
			 }
			 if(nEvent==2){
				 Map<String, String> articleParams = new HashMap<String, String>();
		         articleParams.put("Nomal_Login", "Yes");
		         articleParams.put("普通登录成功 nEvent ",String.valueOf(nEvent));
		         FlurryAgent.logEvent("Nomal_Login", articleParams, true);
			 }
			 if(nEvent==4){
				 Map<String, String> articleParams = new HashMap<String, String>();
		         articleParams.put("Nomal_Reg", "Yes");
		         articleParams.put("注册成功 nEvent ",String.valueOf(nEvent));
		         FlurryAgent.logEvent("Nomal_Reg", articleParams, true);
			 }
			 if (nEvent==5) {
				 Map<String, String> articleParams = new HashMap<String, String>();
		         articleParams.put("Up to the level of", String.valueOf(nType));
                FlurryAgent.logEvent("Up to the level of", articleParams, true);
		    }
		    if (nEvent==6) {
				 Map<String, String> articleParams = new HashMap<String, String>();
		         articleParams.put("Buy gold success", "购买金币成功 : /消费的美分数 : "+nType +"/购买内容 : " + strMemo);
		         FlurryAgent.logEvent("Buy gold success", articleParams, true);
			}
		    if (nEvent==7) {
				 Map<String, String> articleParams = new HashMap<String, String>();
		         articleParams.put("Buying a diamond ring success", "购买钻石成功 : /消费的美分数 : "+nType +"/购买内容 : " + strMemo);
		         FlurryAgent.logEvent("Buying a diamond ring success", articleParams, true);
			}
		    if (nEvent==8) {
				 Map<String, String> articleParams = new HashMap<String, String>();
		         articleParams.put("Buy gift bag success", "购买礼包成功 : /消费的美分数 : "+nType +"/购买内容 : " + strMemo);
		         FlurryAgent.logEvent("Buy gift bag success", articleParams, true);
			}
		    if (nEvent==-6) {
				 Map<String, String> articleParams = new HashMap<String, String>();
		         articleParams.put("Buy gold failure", "购买金币失败 : /消费的美分数 : "+nType +"/购买内容 : " + strMemo);
		         FlurryAgent.logEvent("Buy gold failure", articleParams, true);
			     U.onClickInterstitial();
			}
			if (nEvent==-7) {
				 Map<String, String> articleParams = new HashMap<String, String>();
		         articleParams.put("Buying a diamond ring failure", "购买钻石失败 : /消费的美分数 : "+nType +"/购买内容 : " + strMemo);
		         FlurryAgent.logEvent("Buying a diamond ring failure", articleParams, true);
		         U.onClickInterstitial();
			}
		    if (nEvent==-8) {
				 Map<String, String> articleParams = new HashMap<String, String>();
		         articleParams.put("Buy gift bag failure", "购买礼包失败 : /消费的美分数 : "+nType +"/购买内容 : " + strMemo);
		         FlurryAgent.logEvent("Buy gift bag failure", articleParams, true);
		         U.onClickInterstitial();
			}
		    if (nEvent==9) {
				 showShareDialog();
			}
		}

		/**
		 * On the main thread, and only if the share dialog can show link content, builds a fixed
		 * title, image, description and store link; the outcome reaches the callback set in
		 * initFacebook.
		 */
		private static void showShareDialog() {
			mActivity.runOnUiThread(new Runnable() {           
	            public void run() {
	            	if (ShareDialog.canShow(ShareLinkContent.class)) {
		                ShareLinkContent linkContent = new ShareLinkContent.Builder()
		                        .setContentTitle("King of Wars!无尽争霸")
		                        .setImageUrl(Uri.parse("https://lh3.googleusercontent.com/Wizx7JlW8bDwebIabiPt3jJrbBsn3lRbBKTT44DmmZzlwoUBUyleGYvk9rO2-5E7Px0=w300-rw"))
		                        .setContentDescription(
		                                "King of Wars!无尽争霸")
		                        .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=www.newage.kingofwar.gp"))
		                        .build();

		                shareDialog.show(linkContent);
		                FlurryAgent.logEvent("share King of Wars");
		            }
	            }
	        });
		}    
}
