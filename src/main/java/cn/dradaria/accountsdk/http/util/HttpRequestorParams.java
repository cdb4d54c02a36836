/*
 * Holds the connection and read timeouts and a retry count for HttpRequestor. The setters and the
 * three-argument constructor take seconds and store milliseconds, and the getters return
 * milliseconds, so setConnectTimeout(15) makes getConnectTimeout return 15000. The defaults are 10
 * s timeouts and 0 retries.
 */
package cn.dradaria.accountsdk.http.util;

import java.util.concurrent.TimeUnit;

/**
 * class for init request invoker
 */
public class HttpRequestorParams {

	/**
	 * milli seconds
	 */
	private int mConnectTimeout = (int) TimeUnit.SECONDS.toMillis(10);

	/**
	 * milli seconds
	 */
	private int mReadTimeout = (int) TimeUnit.SECONDS.toMillis(10);

	/**
	 * retry times
	 */
	private int mRetryTimes = 0;

	/**
	 * default init
	 */
	public HttpRequestorParams() {
	}

	public HttpRequestorParams(int connectTimeout, int readTimeout,
			int retryTimes) {
		// The long millisecond value is cast to int, so inputs above about 2,147,483 seconds wrap
		// around.
		mConnectTimeout = (int) TimeUnit.SECONDS.toMillis(connectTimeout);
		mReadTimeout = (int) TimeUnit.SECONDS.toMillis(readTimeout);
		// retryTimes is stored as given, without unit conversion.
		mRetryTimes = retryTimes;
	}

	public int getConnectTimeout() {
		return mConnectTimeout;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.mConnectTimeout = (int) TimeUnit.SECONDS.toMillis(connectTimeout);
	}

	public int getReadTimeout() {
		return mReadTimeout;
	}

	public void setReadTimeout(int readTimeout) {
		this.mReadTimeout = (int) TimeUnit.SECONDS.toMillis(readTimeout);
	}

	public int getRetryTimes() {
		return mRetryTimes;
	}

	public void setRetryTimes(int retryTimes) {
		this.mRetryTimes = retryTimes;
	}

	@Override
	public String toString() {
		return new StringBuilder().append("connectTimeout:")
				.append(this.mConnectTimeout).append(" | readTimeout:")
				.append(this.mReadTimeout).append(" | retryTimes:")
				.append(this.mRetryTimes).toString();
	}
}
