/*
 * Deferred task that shows the data download dialog with the stored status text, but only if the
 * customer support fragment is still attached when it runs.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

class CustomerSupportRunnable implements Runnable {
	final CustomerSupportFrag supportFrag;
	final String statusText;

	CustomerSupportRunnable(CustomerSupportFrag customerSupportFrag, String statusText) {
		supportFrag = customerSupportFrag;
		this.statusText = statusText;
	}

	public void run() {
		if (supportFrag.isAdded()) {
			supportFrag.showDataDownloadDialog(statusText);
		}
	}
}
