package com.welravia.android.api;

import com.welravia.hyy.api.HyyRequest;

/**
 * A request of the feedback server; sent by the same client as the API server's requests.
 */
public interface FFCSRequest<T extends FFCSResponse> extends HyyRequest<T> {
}
