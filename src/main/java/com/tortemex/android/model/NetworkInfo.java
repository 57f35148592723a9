package com.tortemex.android.model;

/** State of the network as the legacy code reads it: connected, and whether a (carrier wap) proxy is in use. */
public class NetworkInfo {
	private boolean connectToNetwork;
	private boolean proxy;
	private String proxyHost;
	private int proxyPort = 80;

	public boolean isConnectToNetwork() {
		return connectToNetwork;
	}

	public void setConnectToNetwork(boolean connectToNetwork) {
		this.connectToNetwork = connectToNetwork;
	}

	public boolean isProxy() {
		return proxy;
	}

	public void setProxy(boolean proxy) {
		this.proxy = proxy;
	}

	public String getProxyHost() {
		return proxyHost;
	}

	public void setProxyHost(String proxyHost) {
		this.proxyHost = proxyHost;
	}

	public int getProxyPort() {
		return proxyPort;
	}

	public void setProxyPort(int proxyPort) {
		this.proxyPort = proxyPort;
	}
}
