/*
 * Carries why a received frame failed to parse, together with the frame's routing fields (id,
 * name, cmd, msgId) if they could be read. DefaultDataConnection uses these fields to decide
 * whether the failure can be answered with an error reply, and maps errCode to a reply code. The
 * exception message is built from the same values.
 */
package com.evrovex.android.common.transfer;

/** 
 * 解析异常；
 * 
 *
 */
public class ParseException extends Exception {
	/**
	 * Codes stored in errCode. SIGN_ERROR and INTERNAL_ERROR map to reply codes "1001" and "500",
	 * FIELD_ERROR stays "403", and the rest are sent back as the code text itself.
	 */
	public static final String ERRCODE_SIGN_ERROR = "SIGN_ERROR";
	public static final String ERRCODE_FIELD_ERROR = "FIELD_ERROR";
	public static final String ERRCODE_DECRYPT_ERROR = "DECRYPT_ERROR";
	public static final String ERRCODE_MSGID_EMPTY_ERROR = "MSGID_EMPTY_ERROR";
	public static final String ERRCODE_CMD_EMPTY_ERROR = "CMD_EMPTY_ERROR";
	public static final String ERRCODE_FRAME_JSON_ERROR = "FRAME_JSON_ERROR";
	public static final String ERRCODE_INTERNAL_ERROR = "INTERNAL_ERROR";
	
	private static final long serialVersionUID = 6649656645117576703L;
	private String id;
	private String name;
	private String cmd;
	private String msgId;
    private String errCode;
    private String errMsg;
    private String dataString;
    
    private void set(String id,String name,String cmd,final String msgId,final String errCode,final String errMsg,final String dataString){
        this.id = id;
        this.name = name;
        this.cmd = cmd;
    	this.msgId = msgId;
    	this.errCode = errCode;
    	this.errMsg = errMsg;
    	this.dataString = dataString;

    }
    /**
     * Empty routing fields are omitted, while dataString is always appended, even when null. E.g.
     * errCode "SIGN_ERROR", errMsg "bad", cmd "login" and no other fields give "SIGN_ERROR: bad,
     * cmd: login, parse:" followed by the data.
     */
    private static String getErrorMessage0(String id,String name,String cmd,final String msgId,final String errCode,final String errMsg,final String dataString){
    	StringBuilder buff = new StringBuilder(256);
      buff.append(errCode).append(':').append(' ').append(errMsg);
      if(id != null && id.length() > 0){
        buff.append(", id: ").append(id);
      }
      if(name != null && name.length() > 0){
        buff.append(", name: ").append(name);
      }
      if(cmd != null && cmd.length() > 0){
        buff.append(", cmd: ").append(cmd);
      }
      if(msgId != null && msgId.length() > 0){
        buff.append(", msgId: ").append(msgId);
      }
      return buff.append(", parse:").append(dataString).toString();
    }
	public ParseException(String id,String name,String cmd,final String msgId,final String errCode,final String errMsg,final String dataString) {
		// The message is built statically because super must run before the fields are set.
		super(getErrorMessage0(id, name, cmd, msgId, errCode, errMsg, dataString));
		set(id, name, cmd, msgId, errCode, errMsg, dataString);
	}
	public ParseException(String id,String name,String cmd,final String msgId,final String errCode,final String errMsg,final String dataString,Throwable e) {
        super(getErrorMessage0(id, name, cmd, msgId, errCode, errMsg, dataString),e);
        set(id, name, cmd, msgId, errCode, errMsg, dataString);
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCmd() {
	    return cmd;
	}
	
	public void setCmd(String cmd) {
	    this.cmd = cmd;
	}
	public String getMsgId() {
		return msgId;
	}
	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}
	public String getErrCode() {
		return errCode;
	}
	public void setErrCode(String errCode) {
		this.errCode = errCode;
	}
	public String getErrMsg() {
		return errMsg;
	}
	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}
	public String getDataString() {
		return dataString;
	}
	public void setDataString(String dataString) {
		this.dataString = dataString;
	}	
}
