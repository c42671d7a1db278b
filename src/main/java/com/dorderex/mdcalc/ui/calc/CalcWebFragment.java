/*
 * Shows the bundled HTML page for one calculation in a WebView and lets that page call back into
 * the app through a JavaScript object named "mdcalc". onCreateView sets up the WebView and bridge
 * first, then takes the Calc from the activity intent, fills in its stored value, and only then
 * loads the page, so the page's first getCalcValue call already sees that value. canGoBack and
 * goBack let the host activity walk the page history.
 */
package com.dorderex.mdcalc.ui.calc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorderex.mdcalc.R;
import com.dorderex.mdcalc.core.CalcDAO;
import com.dorderex.mdcalc.core.model.Calc;
import com.dorderex.mdcalc.ui.base.BaseActivity;
import com.dorderex.mdcalc.ui.base.DialogFragment;
import com.dorderex.mdcalc.ui.dialog.PromptCalcDialogFragment;
import com.dorderex.mdcalc.ui.dialog.PromptResultDialogFragment;
import com.dorderex.mdcalc.ui.mdcase.CaseListActivity;
import com.github.kevinsawicki.wishlist.Toaster;
import com.google.inject.Inject;

import java.io.InputStream;

import org.json.JSONObject;

public class CalcWebFragment extends DialogFragment {
	/**
	 * Set in onCreateView from the intent's "calc" extra and read by the bridge; its value is
	 * replaced by the one stored for its case.
	 */
	private Calc calcItem;


	/**
	 * The hosting activity, used as the context for page alert dialogs.
	 */
	private Context mcontext;

	private WebView webView;
	@Inject
	CalcDAO calcDAO;

	private void initView(View v) {

		webView = (WebView) v.findViewById(R.id.webview);
        webView.requestFocus();
        WebSettings webSettings = webView.getSettings();


        webSettings.setJavaScriptEnabled(true);

        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setScrollbarFadingEnabled(true);
		webView.getSettings().setLoadsImagesAutomatically(true);


		webView.setWebViewClient(new WebViewClient() {
			// 设置加载前的函数
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			// 设置结束加载函数
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {

				// Any load error replaces the page with the bundled error page.
				view.loadUrl("file:///android_asset/error.html");
			}


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Bundled pages open in this same WebView, so canGoBack()/goBack() walk their
                // history; any other link goes to the browser and never reaches the bridge.
                if (url.startsWith("file:///android_asset/")) {
                    view.loadUrl(url);
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                return true;
            }
		});


		webView.setWebChromeClient(new WebChromeClient(){


			@Override
			public boolean onJsAlert(WebView view, String url, String message,
									 final JsResult result) {
				// alert() in the page waits until the JsResult is confirmed; the dialog cannot be
				// cancelled, so pressing the button is the only way it closes and releases the
				// page.
				AlertDialog.Builder b = new AlertDialog.Builder(mcontext);
				b.setTitle(getActivity().getString(R.string.alert_hint));
				b.setMessage(message);
				b.setPositiveButton(getActivity().getString(R.string.alert_confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}

				});
				b.setCancelable(false);
				b.create().show();
				return true;
			}
		});

		// Methods of this object are callable from page script as mdcalc.<name>(...); WebView runs
		// them on its own background thread, not the UI thread.
		webView.addJavascriptInterface(new Object() {
			public String getCalcValue() {
				return calcItem.getValue();
			}

			// Expects JSON with an "items" array of {title, desc}, an optional "title" and
			// "calc_id"; the raw string travels in the dialog bundle so the save handler gets the
			// full result. Parse errors are swallowed and no dialog appears.
			public void promptSave(String promptString){
				try {
					JSONObject promptJS=new JSONObject(promptString);


					BaseActivity baseActivity=(BaseActivity)getActivity();



					String message=  CalcUtil.buildMessageFromJSonArray(promptJS.optJSONArray("items"));

					String title=promptJS.optString("title");
					// optString returns "" for a missing title, so the empty check covers that
					// case too.
					if(title==null || title.length()==0)
						title=baseActivity.getString(R.string.save_calc_title);
					Bundle b=new Bundle();
					b.putString("calc_value", promptString);
					b.putInt("calc_id", promptJS.optInt("calc_id"));
					PromptResultDialogFragment.show(baseActivity,REQUEST_PROMPT_SAVE,title,message,b);
				}catch(Exception ex){

				}


			}

			// parameters are "<calcId>#<hint>"
			public void promptCalc(String parameters){
				int hashIndex=parameters.indexOf('#');
				// For example "12#Check dose" gives id 12 and tip "Check dose"; without '#',
				// indexOf is -1 and substring throws.
				int calcId=Integer.parseInt(parameters.substring(0,hashIndex));
				String  tip=parameters.substring(hashIndex+1);
				// This local shadows the field, so the dialog shows the looked-up calc and the
				// fragment's own calc is untouched.
				Calc calcItem=calcDAO.getCalcById(calcId);
				Bundle b=new Bundle();
				b.putSerializable("calc", calcItem);
				BaseActivity ba=(BaseActivity)getActivity();
				PromptCalcDialogFragment.show(ba,REQUEST_PROMPT_SHOW_CALC_DETAIL, getString(R.string.calc_brief), tip, b);
			}

			public void addToCase(String calcValue){

				// A calc opened from a case saves straight into it; otherwise the case list opens
				// in selecting mode, carrying the value and calc id.
				if(calcItem.getBelongedCaseId()>0) {
					calcDAO.saveCalcValueToCase(calcItem.getBelongedCaseId(),calcItem.getId(),calcValue);
					Toaster.showLong(getActivity(),R.string.alert_save_to_case_ok);

				}

				else {
					Intent intent = new Intent(getActivity(), CaseListActivity.class);
					intent.putExtra("case_selecting", true);
					intent.putExtra("calc_value", calcValue);
					intent.putExtra("calc_id", calcItem.getId());
					startActivity(intent);
				}

			}

			public void openCalcList(String calcId){
				Calc calcItem=calcDAO.getCalcById(Integer.parseInt(calcId));
				Intent intent = new Intent(getActivity(), CalcListActivity.class);
				intent.putExtra("calc_parent", calcItem);
				startActivity(intent);				
			}

			public void viewPdf(String pdfFileName){
				Intent intent = new Intent(getActivity(), PDFActivity.class);
				intent.putExtra("pdf_name", pdfFileName);
				startActivity(intent);
			}

			public void showToast(String s){
				Toaster.showLong(getActivity(),s);
			}

		}, "mdcalc");
	}

	/**
	 * Both delegate to the WebView history and need onCreateView to have run first.
	 */
	public boolean canGoBack(){
		return webView.canGoBack();
	}

	public void goBack(){
		webView.goBack();
	}


	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);



	}
    /**
     * Inflate the layout for this fragment
     */
    @Override
    public View onCreateView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web, container,
                false);

		Activity activity = getActivity();
		mcontext=activity;

		initView(view);
		// Read after initView but before loadUrl; a missing extra makes getId throw.
		calcItem=(Calc)activity.getIntent().getSerializableExtra("calc");
		int calcId=calcItem.getId();

		// For id 999999 the intent's value is kept and no history entry is pushed.
		if(calcId==999999)
		{

		}
		else {
			String calcValue=calcDAO.getValueForCalcFromCase(calcItem.getBelongedCaseId(),calcItem.getId());
			calcItem.setValue(calcValue);

			calcDAO.pushToHistory(calcItem.getId());
		}

		AssetManager am = activity.getAssets();

		// For example, id 42 maps to public/42.html under the asset root.
		String url="public/"+calcId+".html";
		String loadUrl="file:///android_asset/"+url;
		try {

			// Opening the asset only probes that it exists; any failure switches to notfound.html.
			InputStream is = am.open(url);
			is.close();

		}
		catch(Exception ex)
		{
			loadUrl= "file:///android_asset/public/notfound.html";
		}


		webView.loadUrl(loadUrl);

        return view;
    }

    public static final int REQUEST_PROMPT_SHOW_CALC_DETAIL=100;
    public static final int REQUEST_PROMPT_SAVE=99;


}
