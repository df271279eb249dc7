package fix.fen100.message;

import android.os.Message;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * On any request error, it only posts arg1 = 1. The success listener sends the same signal to
 * close the loading dialog.
 */
public class MessageErrorListener implements Response.ErrorListener{

private static MessageErrorListener instance = null;
	
	public static MessageErrorListener getInstance(){
		
			if(instance==null){
				instance = new MessageErrorListener();
			}
		return instance;
		
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Message closeLoadingDialog = new Message();
		closeLoadingDialog.arg1 = 1;
		HandlerUtils.getInstance().getHandler().sendMessage(closeLoadingDialog);
	}
	
}
