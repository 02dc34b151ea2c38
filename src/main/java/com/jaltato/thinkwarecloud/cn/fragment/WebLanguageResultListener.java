/*
 * Refreshes the cached system status and pushes its language list and current language into the
 * settings web page as two JavaScript calls with escaped string arguments.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;

class WebLanguageResultListener implements AmbaResultListener {
	final WebSettingFragment webSettingFrag;

	WebLanguageResultListener(WebSettingFragment webSettingFragment) {
		webSettingFrag = webSettingFragment;
	}

	public void onResult(boolean result) {
		webSettingFrag.systemStatus = webSettingFrag.connection.getCachedSystemStatus();
		if (!this.webSettingFrag.systemStatus.param_lang.isEmpty()) {
			this.webSettingFrag.webView.loadUrl("javascript:setParamLanguage('" + escapeJsString(this.webSettingFrag.systemStatus.param_lang) + "')");
		} else {
			// An empty language parameter falls back to a list holding only English.
			this.webSettingFrag.webView.loadUrl("javascript:setParamLanguage('[\"en\" ]')");
		}
		int nLangIndex = this.webSettingFrag.setting.get_cur_language();
		String cur_lang = this.webSettingFrag.systemStatus.languages[nLangIndex];
		this.webSettingFrag.webView.loadUrl("javascript:setLanguage('" + escapeJsString(cur_lang) + "')");
	}

	static String escapeJsString(String value) {
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '\\':
					sb.append("\\\\");
					break;
				case '\'':
					sb.append("\\'");
					break;
				case '"':
					sb.append("\\\"");
					break;
				case '\n':
					sb.append("\\n");
					break;
				case '\r':
					sb.append("\\r");
					break;
				default:
					if (c < 0x20 || c == '%' || c == '<' || c == '>' || c == '\u2028' || c == '\u2029') {
						sb.append(String.format("\\u%04x", (int) c));
					} else {
						sb.append(c);
					}
			}
		}
		return sb.toString();
	}
}
