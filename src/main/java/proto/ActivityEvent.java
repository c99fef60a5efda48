/*
 * Protobuf-style event message with an action code, a status code, two names, flags, a sequence
 * number, a list of ValueList entries and two optional sub-messages. The static block registers
 * the shared default instance that dynamicMethod and getDefaultInstance return. The getters turn
 * raw numbers and null sub-messages into safe values.
 */
package proto;

public final class ActivityEvent extends GeneratedMessage<ActivityEvent, ActivityEventBuilder> implements MessageLiteOrBuilder {
   /**
    * Stored as a raw number so that unrecognized values survive; getAction maps it to a constant.
    */
   private int actionCode;
   /**
    * Kept as a raw int field; nothing in this class reads it directly.
    */
   private int bitField;
   private static final ActivityEvent DEFAULT_INSTANCE;
   private ProtoList<ValueList> entries = emptyProtobufList();
   private String eventName = "";
   private String eventSource = "";
   private int flags;
   private RequestInfo payloadInfo;
   private int sequence;
   private SessionInfo sessionInfo;
   private int statusCode;

   static {
      ActivityEvent instance = new ActivityEvent();
      DEFAULT_INSTANCE = instance;
      GeneratedMessage.registerDefaultInstance(ActivityEvent.class, instance);
   }

   public static ActivityEvent defaultInstance() {
      return DEFAULT_INSTANCE;
   }

   @Override
   public final Object dynamicMethod(int method, Object arg0, Object arg1) {
      // Dispatch trace: 1 returns byte 1, 3 returns message info, 4 a new event, 5 a new builder,
      // and 6 falls out of the chain to return the default instance; all other values return null.
      int index = method - 1;
      if(index != 0) {
         if(index != 2) {
            if(index != 3) {
               if(index != 4) {
                  if(index != 5) {
                     return null;
                  }
               } else {
                  return new ActivityEventBuilder(null);
               }
            } else {
               return new ActivityEvent();
            }
         } else {
            // The ActionType and ActivityStatus verifiers and the ValueList class sit among the
            // field entries that make up the message info.
            Object[] objects = new Object[]{"", "", ActionType.getVerifier(), "", ActivityStatus.getVerifier(), "", "", "", "", "", "", ValueList.class, ""};
            return newMessageInfo(DEFAULT_INSTANCE, "", objects);
         }
      } else {
         return (byte) 1;
      }

      return DEFAULT_INSTANCE;
   }
  
    public static ActivityEvent getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public final ActionType getAction() {
        ActionType action = ActionType.forNumber(actionCode);
        // A number with no matching constant comes back as UNKNOWN_ACTION rather than null.
        return action == null ? ActionType.UNKNOWN_ACTION : action;
    }

    public final ActivityStatus getStatus() {
        ActivityStatus status = ActivityStatus.forNumber(statusCode);
        // Unmatched status numbers come back as UNKNOWN_STATUS rather than null.
        return status == null ? ActivityStatus.UNKNOWN_STATUS : status;
    }

    public final RequestInfo getPayloadInfo() {
        RequestInfo info = this.payloadInfo;
        // An unset sub-message reads as RequestInfo's default instance, so callers never receive
        // null.
        return info == null ? RequestInfo.getDefaultInstance() : info;
    }

    public final SessionInfo getSessionInfo() {
        SessionInfo info = this.sessionInfo;
        // An unset session likewise reads as SessionInfo's default instance.
        return info == null ? SessionInfo.getDefaultInstance() : info;
    }
}
