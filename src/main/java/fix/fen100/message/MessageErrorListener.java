package fix.fen100.message;

import android.os.Message;

import fix.fen100.app.HyacinthApp;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * On any request error, it only posts arg1 = UI_FINISH_LOADIND_WIN. The success listener sends
 * the same signal to close the loading dialog.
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
		closeLoadingDialog.arg1 = HyacinthApp.UI_FINISH_LOADIND_WIN;
		HandlerUtils.getInstance().getHandler().sendMessage(closeLoadingDialog);
	}
	
}
