/*
 * Shows a purchase dialog for one item and reports the user's choice through
 * IPurchaseListCallBack. showView reads the SIM operator code and network state, fills in the item
 * text and price, then picks one of two layouts. Operator codes 1 to 3 get the operator purchase
 * view, which can open the choose view through its more button; other codes get the choose view
 * only when the network is up. Both views reuse the same Dialog and share one click listener,
 * which turns each button into goPay or notPay.
 */
package com.cyledor.util;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtetec.cyledor.WMW.R;

public class PurchaseList implements Configuration {
	
	/**
	 * Set in showView and read later by customPurchaseViews to hide the more button, so showView
	 * must run before either view is built.
	 */
	boolean IsNet;
	private String itemID;
	private int autoFlag; 
	private Activity context;
	private String itemInfo;	// description of product
	private int cost;			// price
	private boolean isSMS;
	/**
	 * Operator code from SIMOperator; 1, 2 and 3 count as SMS-capable and pick the logo shown.
	 */
	private int payment;
	private Handler toastHandler;
	private IPurchaseListCallBack iPLBack;
	private Dialog purchaseDialog;
	
	public PurchaseList(String itemID, int autoFlag, Activity context, Dialog purd, Handler toastHandler, IPurchaseListCallBack iPLBack) {
		this.itemID = itemID;
		this.autoFlag = autoFlag;
		this.context = context;
		this.toastHandler = toastHandler;
		this.iPLBack = iPLBack;
		this.purchaseDialog = purd;
	}
	
	public void showView(){
		LogUtil.log("showView");
        payment = SIMOperator.getSIMOperator(context);
        IsNet=HTTPMethod.networkAvailable(context);
 		// The toast is sent whenever the network is down, even when the SMS view is shown next.
 		if(!IsNet){
 			toastHandler.sendMessage(HandlerUtilForToast.makeMessage("当前网络连接异常，无法使用更多支付方式"));
 		} 		
        // Must run before either view, since both format itemInfo and cost into their text.
        customInfo();
        isSMS = (payment == 1 || payment==2 || payment==3) ? true : false;
        if (isSMS) {
        	customPurchaseViews();
        } else {
        	if(IsNet){
            	customChooseView();
            }else{
            	toastHandler.sendMessage(HandlerUtilForToast.makeMessage("无法购买，请插入sim卡或连接网络！"));
            	// With neither SMS nor network, the caller is told at once, with -1 for both
            	// payment and autoFlag, and no dialog is shown.
            	iPLBack.goPay(itemID, -1, -1);
            }
        }
	}
	
	public void customInfo() {
		// Unknown IDs fall to the last branch with cost 6; for example "2206519" gives cost 12 and
		// its own description.
		if (itemID.equals("2200000")) {
			itemInfo = "购买小顽皮故事";
			cost = 6;
        } else if (itemID.equals("2206625")) {
        	itemInfo = "购买神秘鸭故事";
        	cost = 6;
        } else if (itemID.equals("2206519")) {
        	itemInfo = "购买大顽固故事";
        	cost = 12;
        } else if ( itemID.equals("com.evtetec.wmwpaid.goo.2207501") ) {
        	itemInfo = "购买艾丽的故事";
        	cost = 6;
        } else {
        	itemInfo = "解锁单章节";
        	cost = 6;
        }
	}

	public void customPurchaseViews() {
		LogUtil.log("customPurchaseViews");
		
		LogUtil.log("itemID:" + itemID);
		LogUtil.log("itemInfo:" + itemInfo);
		LogUtil.log("cost:" + cost);
		
		// The same dialog is shown again and its content replaced, so switching between the two
		// views never opens a second dialog.
		this.purchaseDialog.show();
		this.purchaseDialog.setCancelable(false);
		Window win = this.purchaseDialog.getWindow();
		win.setGravity(Gravity.CENTER);
		win.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		win.setContentView(context.getLayoutInflater().inflate(R.layout.purchase_operator, null));
		ImageView oper_IV = (ImageView) win.findViewById(R.id.p_operator_img);
		ImageButton close_btn = (ImageButton) win.findViewById(R.id.p_close);
		Button comfirmPurchase_btn = (Button) win.findViewById(R.id.p_purchase);
		Button more_btn = (Button) win.findViewById(R.id.p_more);
		TextView item_info = (TextView) win.findViewById(R.id.p_item_info);
		TextView item_info2 = (TextView) win.findViewById(R.id.p_item_tv);
		TextView cost_info = (TextView) win.findViewById(R.id.p_item_cost_tv);
		
		if (!IsNet) {
			more_btn.setVisibility(android.view.View.GONE);
		}
		// Each label's layout text is used as a format template, so it must hold placeholders
		// matching these arguments.
		item_info.setText(String.format(item_info.getText().toString(), itemInfo));
		cost_info.setText(String.format(cost_info.getText().toString(), cost));
		// Takes cost then itemInfo; for "2206519" the template receives 12 and that item's
		// description.
		comfirmPurchase_btn.setText(String.format(comfirmPurchase_btn.getText().toString(), cost, itemInfo));
		item_info2.setText(String.format(item_info2.getText().toString(), itemInfo));
		
		// Any other code leaves the layout's default image in place.
		if (payment == 2) {
			oper_IV.setImageResource(R.drawable.p_logo_cn);
		} else if (payment == 3) {
			oper_IV.setImageResource(R.drawable.p_logo_un);
		} else if (payment == 1) {
			oper_IV.setImageResource(R.drawable.p_logo_cmcc);
		}
		
		comfirmPurchase_btn.setOnClickListener(mListener);
		close_btn.setOnClickListener(mListener);
		more_btn.setOnClickListener(mListener);
	}

	public void customChooseView() {
		LogUtil.log("customChooseView");
		this.purchaseDialog.show();
		this.purchaseDialog.setCancelable(false);
		Window win = this.purchaseDialog.getWindow();
		win.setGravity(Gravity.CENTER);
		win.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		win.setContentView(context.getLayoutInflater().inflate(R.layout.purchase_more, null));
		ImageButton back_btn = (ImageButton) win.findViewById(R.id.pm_back);
		ImageButton close_btn = (ImageButton) win.findViewById(R.id.pm_close);
		TextView itemInfo_TV = (TextView) win.findViewById(R.id.pm_info_tv);
		Button exchange_btn = (Button) win.findViewById(R.id.pm_btn_exchange);
		Button yeepay1_btn = (Button) win.findViewById(R.id.pm_btn_yeepay_1);
		Button yeepay2_btn = (Button) win.findViewById(R.id.pm_btn_yeepay_2);
		Button yeepay3_btn = (Button) win.findViewById(R.id.pm_btn_yeepay_3);
		Button alipay_btn = (Button) win.findViewById(R.id.pm_btn_alipay);

		// Back only leads somewhere when the purchase view exists; otherwise the button is hidden
		// and has no listener.
		if (isSMS) {
			back_btn.setOnClickListener(mListener);
		} else {
			back_btn.setVisibility(android.view.View.INVISIBLE);
		}
		close_btn.setOnClickListener(mListener);
		exchange_btn.setOnClickListener(mListener);
		yeepay1_btn.setOnClickListener(mListener);
		yeepay2_btn.setOnClickListener(mListener);
		yeepay3_btn.setOnClickListener(mListener);
		alipay_btn.setOnClickListener(mListener);
		
		// Here too cost comes before itemInfo in the template's arguments.
		itemInfo_TV.setText(String.format(itemInfo_TV.getText().toString(), cost, itemInfo));
	}
	
	/**
	 * Routes clicks from both layouts by view ID; close buttons report notPay and the pay buttons
	 * report goPay with a payment code.
	 */
	private OnClickListener mListener = new OnClickListener() {

		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.p_close:
				iPLBack.notPay(itemID, autoFlag);
				break;
			case R.id.p_more:
				customChooseView();
				break;
			case R.id.p_purchase:
				// Passes the operator code read in showView as the payment type.
				iPLBack.goPay(itemID, payment, autoFlag);
				break;
			case R.id.pm_close:
				iPLBack.notPay(itemID, autoFlag);
				break;
			case R.id.pm_back:
				if (isSMS) {
					customPurchaseViews();
				} else {
					iPLBack.notPay(itemID, autoFlag);
				}
				break;
			case R.id.pm_btn_yeepay_1:
				// Skips the call when isFastDoubleClick reports a repeated tap, so one tap starts
				// at most one payment.
				if (!ButtonClickCheck.isFastDoubleClick()) {
					iPLBack.goPay(itemID, 31, autoFlag);
				}
				break;
			case R.id.pm_btn_yeepay_2:
				if (!ButtonClickCheck.isFastDoubleClick()) {
					iPLBack.goPay(itemID, 63, autoFlag);
				}
				break;
			case R.id.pm_btn_yeepay_3:
				if (!ButtonClickCheck.isFastDoubleClick()) {
					iPLBack.goPay(itemID, 47, autoFlag);
				}
				break;
			case R.id.pm_btn_alipay:
				if (!ButtonClickCheck.isFastDoubleClick()) {
					iPLBack.goPay(itemID, 4, autoFlag);
				}
				break;
			}
		}
	};

}
