/*
 * Response type holding a single EntSmsUplink behind a plain getter and setter. The setter stores
 * whatever it is given, including null, without checks.
 */
package com.jalvivan.response;

import com.welravia.hyy.api.HyyResponse;
import com.jalvivan.dmp.bean.EntSmsUplink;
import com.jalvivan.dmp.utils.ApiField;

public class EntSmsUplinkGetResponse extends HyyResponse{


	private static final long serialVersionUID = 1L;
	
	/**
	 * This ApiField comes from com.jalvivan.dmp.utils, not com.welravia.hyy.api. The key is
	 * "entSmsUplink".
	 */
	@ApiField("entSmsUplink")
    private EntSmsUplink entSmsUplink;


   public EntSmsUplink getEntSmsUplink(){
        return entSmsUplink;
       
    }
    public void setEntSmsUplink(EntSmsUplink ent_sms_uplink){
        this.entSmsUplink = ent_sms_uplink;
    }
   

   


}
