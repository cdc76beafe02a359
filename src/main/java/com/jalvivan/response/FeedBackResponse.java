/*
 * Plain holder for a feedback reply: response code, description, request serial, status and a list
 * of JsonEntity items, each behind an unchecked getter and setter.
 */
package com.jalvivan.response;

import com.welravia.hyy.api.HyyResponse;
import com.jalvivan.dmp.bean.JsonEntity;

import java.util.List;

public class FeedBackResponse extends HyyResponse {

	private String resp_code;
	
	private String resp_desc;
	
	private String req_serial;
	
	private String status;
	
	/**
	 * The list is stored and returned by reference, so changes made through either side are seen
	 * by the other.
	 */
	private List<JsonEntity> datas;

	public String getResp_code() {
		return resp_code;
	}

	public void setResp_code(String resp_code) {
		this.resp_code = resp_code;
	}

	public String getResp_desc() {
		return resp_desc;
	}

	public void setResp_desc(String resp_desc) {
		this.resp_desc = resp_desc;
	}

	public String getReq_serial() {
		return req_serial;
	}

	public void setReq_serial(String req_serial) {
		this.req_serial = req_serial;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public List<JsonEntity> getDatas() {
		return datas;
	}

	public void setDatas(List<JsonEntity> datas) {
		this.datas = datas;
	}
	
	
	
	
	
}
