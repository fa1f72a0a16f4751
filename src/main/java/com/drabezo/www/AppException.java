/*
 * Carries an error category and an optional HTTP status code along with the underlying cause, and
 * turns the category into a short user-facing toast. Callers never use the constructor; they pick
 * a static factory for the failure they caught, such as http, io, xml or run, which fixes the
 * type. Later, on the UI thread, makeToast shows the message for that type.
 */
package com.drabezo.www;

import android.content.Context;
import android.widget.Toast;

/**
 * 应用程序异常类：用于捕获异常和提示错误信息
 */
@SuppressWarnings("serial")
public class AppException extends Exception {

	/**
	 * Category codes kept in type; makeToast switches on exactly these seven values.
	 */
	public final static byte TYPE_NETWORK = 0x01;
	public final static byte TYPE_SOCKET = 0x02;
	public final static byte TYPE_HTTP_CODE = 0x03;
	public final static byte TYPE_HTTP_ERROR = 0x04;
	public final static byte TYPE_XML = 0x05;
	public final static byte TYPE_IO = 0x06;
	public final static byte TYPE_RUN = 0x07;

	private byte type;
	private int code;

	/**
	 * Private so that every instance comes from a factory and always has one of the type codes
	 * above.
	 */
	private AppException(byte type, int code, Exception excp) {
		super(excp);
		this.type = type;
		this.code = code;
	}

	public int getCode() {
		return this.code;
	}

	public int getType() {
		return this.type;
	}

	/**
	 * 提示友好的错误信息
	 */
	public void makeToast(Context ctx) {
		// A type outside the cases shows no toast at all.
		switch (this.getType()) {
		case TYPE_HTTP_CODE:
			// The status code is formatted into the message, so http(404) shows a text containing
			// 404.
			String err = ctx.getString(R.string.http_status_code_error, this.getCode());
			Toast.makeText(ctx, err, Toast.LENGTH_SHORT).show();
			break;
		case TYPE_HTTP_ERROR:
			Toast.makeText(ctx, R.string.http_exception_error, Toast.LENGTH_SHORT).show();
			break;
		case TYPE_SOCKET:
			Toast.makeText(ctx, R.string.socket_exception_error, Toast.LENGTH_SHORT).show();
			break;
		case TYPE_NETWORK:
			Toast.makeText(ctx, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
			break;
		case TYPE_XML:
			Toast.makeText(ctx, R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
			break;
		case TYPE_IO:
			Toast.makeText(ctx, R.string.io_exception_error, Toast.LENGTH_SHORT).show();
			break;
		case TYPE_RUN:
			Toast.makeText(ctx, R.string.app_run_code_error, Toast.LENGTH_SHORT).show();
			break;
		}
	}

	public static AppException http(int code) {
		// No cause is attached; only the status code describes the failure.
		return new AppException(TYPE_HTTP_CODE, code, null);
	}

	public static AppException http(Exception e) {
		return new AppException(TYPE_HTTP_ERROR, 0, e);
	}

	public static AppException socket(Exception e) {
		return new AppException(TYPE_SOCKET, 0, e);
	}

	public static AppException io(Exception e) {
		// Unknown-host and refused-connection failures count as "no network"; other socket
		// failures go to socket(), and anything else becomes a plain I/O error.
		if (e instanceof java.net.UnknownHostException || e instanceof java.net.ConnectException) {
			return new AppException(TYPE_NETWORK, 0, e);
		} else if (e instanceof java.net.SocketException) {
			return socket(e);
		}
		return new AppException(TYPE_IO, 0, e);
	}

	public static AppException xml(Exception e) {
		return new AppException(TYPE_XML, 0, e);
	}

	public static AppException run(Exception e) {
		return new AppException(TYPE_RUN, 0, e);
	}
}
