package com.talvonia.httpdata.pay;

import com.talvonia.httpdata.PayConfirmWaitInfo;

/**
 * A pay-result reply: code 1 the call succeeded, status code "1" paid, wait info "1" ask again.
 */
public interface IPayResult {
	int getCode();

	String getDesc();

	String getStatusCode();

	PayConfirmWaitInfo getWaitInfo();
}
