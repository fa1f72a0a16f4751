package com.drabezo.www.utils;

import android.os.Handler;
import android.os.Looper;

import com.drabezo.www.AppContext;
import com.drabezo.www.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 访问WebService的工具类：在后台线程调用，结果回到UI线程
 */
public class WebServiceUtils {

	public static final String NAMESPACE = "http://tempuri.org/";

	private static final ExecutorService executorService = Executors.newFixedThreadPool(3);

	/**
	 * @param methodName WebService的方法名
	 * @param properties 方法的参数
	 * @param webServiceCallBack 回调：成功时为响应的SoapObject，失败时为null
	 */
	public static void callWebService(final String methodName, HashMap<String, String> properties,
			final WebServiceCallBack webServiceCallBack) {
		final String url = AppContext.getInstance().getString(R.string.siteWeb) + "WebService.asmx";
		final SoapObject soapObject = new SoapObject(NAMESPACE, methodName);
		if (properties != null) {
			for (Map.Entry<String, String> entry : properties.entrySet())
				soapObject.addProperty(entry.getKey(), entry.getValue());
		}
		final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(soapObject);
		envelope.dotNet = true;
		final Handler handler = new Handler(Looper.getMainLooper());
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				SoapObject resultSoapObject = null;
				try {
					new HttpTransportSE(url, 20000).call(NAMESPACE + methodName, envelope);
					envelope.getResponse();
					resultSoapObject = (SoapObject) envelope.bodyIn;
				} catch (Exception e) {
					e.printStackTrace();
				}
				final SoapObject result = resultSoapObject;
				handler.post(new Runnable() {
					@Override
					public void run() {
						webServiceCallBack.callBack(result);
					}
				});
			}
		});
	}

	public interface WebServiceCallBack {
		void callBack(SoapObject result);
	}
}
