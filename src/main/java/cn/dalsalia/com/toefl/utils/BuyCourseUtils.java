/*
 * Buys a course. After the user confirms in a dialog, it builds an order from the saved login
 * record and the course details and posts it to the pay server. A free course is then marked owned
 * at once; otherwise the returned order is handed to the Alipay SDK on a worker thread. The SDK's
 * result string comes back through a Handler, which looks up a message for its status code. On
 * success the course is marked owned when the instance was built for a video purchase; otherwise
 * the order is reported to the server as cancelled or failed. The order id saved from the first
 * reply is the state those two stages share.
 */
package cn.dalsalia.com.toefl.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.dalsalia.com.toefl.R;
import cn.dalsalia.com.toefl.alipay.Result;
import cn.dalsalia.com.toefl.alipay.Ypay;
import cn.dalsalia.com.toefl.domain.BuyConsumeInfoEntity;
import cn.dalsalia.com.toefl.domain.BuyConsumeMoneyType;
import cn.dalsalia.com.toefl.domain.BuyCourseEntity;
import cn.dalsalia.com.toefl.domain.BuyconsumeNmoney;
import cn.dalsalia.com.toefl.domain.NewCourseDetailInfoEntity;
import cn.dalsalia.com.toefl.domain.NewUserEntity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.app.sdk.AliPay;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class BuyCourseUtils {
	private Context context;
	private NewCourseDetailInfoEntity detailInfoEntity;
	/**
	 * Maps pay result codes to user-facing messages; it is static, yet every constructor call
	 * builds it again.
	 */
	private static Map<String, String> sResultStatus;
	/**
	 * Only decides whether a successful payment marks the course owned; the free-course path in
	 * buyCouser marks it either way.
	 */
	private boolean isBuyVideo;
	/**
	 * Stays null until buyCouser gets a paid order back, and is read later by updataOrderStatus.
	 */
	private String orderId;
	public BuyCourseUtils(Context context, NewCourseDetailInfoEntity detailInfoEntity, boolean isBuyVideo) {
		super();
		this.context = context;
		this.detailInfoEntity = detailInfoEntity;
		this.isBuyVideo = isBuyVideo;

		sResultStatus = new HashMap<String, String>();
		sResultStatus.put("9000", "操作成功");
		sResultStatus.put("4000", "系统异常");
		sResultStatus.put("4001", "数据格式不正确");
		sResultStatus.put("4003", "该用户绑定的支付宝账户被冻结或不允许支付");
		sResultStatus.put("4004", "该用户已解除绑定");
		sResultStatus.put("4005", "绑定失败或没有绑定");
		sResultStatus.put("4006", "订单支付失败");
		sResultStatus.put("4010", "重新绑定账户");
		sResultStatus.put("6000", "支付服务正在进行升级操作");
		sResultStatus.put("6001", "支付取消");
		sResultStatus.put("7001", "网页支付失败");
	}
	/**
	 * 没有权限弹窗
	 */
	public void bugDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.prompt));
		builder.setMessage(context.getString(R.string.no_buy_course));
		builder.setPositiveButton(context.getString(R.string.buy) ,new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				//购买课程
				buyCouser();
				// buyCouser only starts an async request, so the dialog closes right away.
				dialog.dismiss();
			}

		});
		builder.setNegativeButton(context.getString(R.string.cancle),new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	public void buyCouser() {
		// The decrypted login.txt record must parse as JSON with a msgBody holding the user; the
		// code does no checks here.
		String rootPath = CommonUtils.getLoginPath(context);
		String filePath = rootPath + "/login.txt"; //登录信息
		String resultString = FileUtils.getDsecrypt(filePath);
		JSONObject loginJson = (JSONObject) JSON.parse(resultString);
		NewUserEntity user = JSON.parseObject(loginJson.getString("msgBody"), NewUserEntity.class);
		BuyCourseEntity courseEntity = new BuyCourseEntity();

		courseEntity.setUsername(user.getUsername());
		courseEntity.setUsergroup(user.getUsertype());
		courseEntity.setUserid(user.getUserid());
		courseEntity.setUsercomment("");
		courseEntity.setDeviceid(CommonUtils.getDeviceId(context));
		courseEntity.setIsfree(detailInfoEntity.getIsfree());
		courseEntity.setOrdercome("2");
		courseEntity.setSellnumber("1");
		// Original and charged price both take the discounted price, while unitprice keeps the
		// list price.
		courseEntity.setOriginalprice(detailInfoEntity.getDiscount());
		courseEntity.setPrice(detailInfoEntity.getDiscount());
		courseEntity.setUnitprice(detailInfoEntity.getPrice());

		//child
		BuyConsumeInfoEntity infoEntity = new BuyConsumeInfoEntity();
		infoEntity.setCallbackpicurl(detailInfoEntity.getCoverimageurl());
		infoEntity.setCallbacktitle(detailInfoEntity.getTitle());
		infoEntity.setCourseid(detailInfoEntity.getProductid() + "");
		// Stores the saving as list price minus discounted price, e.g. price "100" and discount
		// "80" give "20"; both must parse as plain integers.
		infoEntity.setDiscount(Integer.parseInt(detailInfoEntity.getPrice()) - Integer.parseInt(detailInfoEntity.getDiscount()) +"");

		infoEntity.setPrice(detailInfoEntity.getDiscount());
		infoEntity.setSnapshooturl(detailInfoEntity.getSnapshoot());

		List<BuyConsumeInfoEntity> infoEntities = new ArrayList<BuyConsumeInfoEntity>();
		infoEntities.add(infoEntity);

		BuyconsumeNmoney nmoney = new BuyconsumeNmoney();
		// The single money entry charges the discounted price with money type id "1".
		nmoney.setPrice(detailInfoEntity.getDiscount());

		BuyConsumeMoneyType moneyType = new BuyConsumeMoneyType();
		moneyType.setMoneyid("1");

		nmoney.setMoneyType(moneyType);
		List<BuyconsumeNmoney> nmoneys = new ArrayList<BuyconsumeNmoney>();
		nmoneys.add(nmoney);

		courseEntity.setConsumeInfoList(infoEntities);
		courseEntity.setConsumeNmoneyList(nmoneys);

		// The whole order is sent as one form field, prodJson, holding fastjson's serialization.
		String prodJson = JSONObject.toJSONString(courseEntity);
		String url = "http://pay.vendor.example/getAndroidOrderno.json";

		RequestParams params = new RequestParams();
		params.put("prodJson", prodJson);


		DalsaLiaEduProjectClient.postPayParams(url, params, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				String resultString = new String(response);
				JSONObject json = (JSONObject) JSON.parse(resultString);
				// errorCode "0" means the order was created; any other code, like onFailure, shows
				// the same failure toast.
				if(((String)json.get("errorCode")).equals("0")){
					// A list price of "0", once any "￥" is removed, is a free course: it is marked
					// owned and an update_course broadcast is sent, with no payment.
					if("0".equals(detailInfoEntity.getPrice().replace("￥", ""))){
						detailInfoEntity.setOwned(true);
						Intent updateIntent = new Intent("cn.dalsalia.com.toefl.update_course");
						context.sendBroadcast(updateIntent);
						Toast.makeText(context, R.string.buy_succeed, 0).show();
					}else{
						// msgBody is the order number; it is kept for later status updates and
						// passed to Ypay.getInfo with the title twice and the discounted price.
						orderId = json.get("msgBody").toString();
						String orderInfo = Ypay.getInfo(detailInfoEntity.getTitle(), detailInfoEntity.getTitle(), detailInfoEntity.getDiscount(), json.get("msgBody").toString());
						dalsaliaPay(orderInfo);
					}

				}else{
					Toast.makeText(context, R.string.paid_failed_to_remind, 0).show();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,
					Throwable error) {
				Toast.makeText(context, R.string.paid_failed_to_remind, 0).show();
			}
		});
	}

	/**
	 * Created without a Looper argument, so it is bound to the thread that constructs this object,
	 * and the worker thread's result is handled there.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			Result result = new Result((String) msg.obj);
			Log.e("BuyCourseUtils", "result" + result);
			if(result != null){
				String rs = result.getResult();
				String resultStatus;

				// Unknown codes, including a null result, fall back to a generic error message.
				if (sResultStatus.containsKey(rs)) {
					resultStatus = sResultStatus.get(rs);
				} else {
					resultStatus = "其他错误";
				}
				// A null or empty result code shows nothing and sends no status update.
				if(rs != null && !"".equals(rs)){
					// "9000" is success; "6001" is reported to the server as status 2; every other
					// code as status 3.
					if (rs.equals("9000")) {
						if(isBuyVideo){
							detailInfoEntity.setOwned(true);
						}
						Toast.makeText(context, resultStatus, 0).show();
					} else if (rs.equals("6001")) {//主动取消支付
						updataOrderStatus(2);
						Toast.makeText(context, resultStatus, 0).show();
					} else { 
						updataOrderStatus(3);
						Toast.makeText(context, resultStatus, 0).show();
					} 
				}
			}
		};
	}; 

	/**
	 * 支付宝支付
	 * @param orderInfo 订单信息
	 */
	private void dalsaliaPay(final String orderInfo) {
		new Thread() {
			@Override
			public void run() {
				// The context must be an Activity for this cast to work.
				AliPay alipay = new AliPay((Activity) context, mHandler);

				// pay returns the result string only once it has finished, which is why this runs
				// on its own thread.
				String result = alipay.pay(orderInfo);

				// 处理返回结果 
				Message msg = new Message();
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		}.start();
	}
	private void updataOrderStatus(int status){
		// Headers go on the shared client without the user id.
		AddRequestHeader.addHeader(DalsaLiaEduProjectClient.getClient(),context,false);
		RequestParams params = new RequestParams();
		params.put("orderstatus", status + "");
		params.put("order_id", orderId);
		// Both callbacks are empty, so the update's outcome is ignored and the user is told
		// nothing.
		DalsaLiaEduProjectClient.post("order/update_order_status", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,
					Throwable error) {
			}
		});
	}
}
