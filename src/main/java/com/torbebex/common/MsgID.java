/*
 * Message codes that SDKCom stores in Message.what; the switch in its Handler maps each one to the
 * matching InterfaceSDKCom call.
 */
package com.torbebex.common;

interface MsgID{
	int ID_LOGIN 			= 1;
	int ID_INIT  			= 2;
	int ID_TOOLBAR_SHOW     = 3;
	int ID_TOOLBAR_HIDE     = 4;
	int ID_USERFEEDBACK     = 5;
	int ID_ENTERPLATFORM    = 6;
	int ID_ENTERBBS         = 7;
	int ID_ASYNPAY          = 8;
	int ID_PAUSE       = 9;
	int ID_EXIT             = 10;
	int ID_SUBMITEXTINFO    = 11;
	int ID_LOGOUT           = 12; // 登出

}
