/*
 * Holds three static int tables that turn an InviteRequest.RequestType constant into a small case
 * number: a switch reads table[constant.ordinal()] and branches on the value it finds. The first
 * table maps only GetConferenceList and GetConferenceParticipants, to 1 and 2; the other two map
 * the same seven constants to 1 through 7. Any ordinal left unassigned keeps Java's default 0,
 * which matches no numbered case.
 */
package unnamed;

/**
 * Case numbers for switches over conference actions, one table per switch.
 */
public final class ConferenceActionMap {
    /**
     * Sizing each table by values().length keeps every ordinal in range, even for constants never
     * assigned here.
     */
    public static final int[] $SwitchMap$unnamed$ConferenceRequest$Action = new int[InviteRequest.RequestType.values().length];
    public static final int[] $SwitchMap$unnamed$ConferenceRequest$Action$;
    public static final int[] $SwitchMap$unnamed$ConferenceRequest$Action$$;

    static {
        $SwitchMap$unnamed$ConferenceRequest$Action[InviteRequest.RequestType.GetConferenceList.ordinal()] = 1;
        $SwitchMap$unnamed$ConferenceRequest$Action[InviteRequest.RequestType.GetConferenceParticipants.ordinal()] = 2;
        $SwitchMap$unnamed$ConferenceRequest$Action$ = new int[InviteRequest.RequestType.values().length];
        $SwitchMap$unnamed$ConferenceRequest$Action$[InviteRequest.RequestType.GetConferenceList.ordinal()] = 1;
        $SwitchMap$unnamed$ConferenceRequest$Action$[InviteRequest.RequestType.GetConferenceParticipants.ordinal()] = 2;
        // For example, InviteParticipant lands on case 3 here, while its slot in the first table
        // stays 0.
        $SwitchMap$unnamed$ConferenceRequest$Action$[InviteRequest.RequestType.InviteParticipant.ordinal()] = 3;
        $SwitchMap$unnamed$ConferenceRequest$Action$[InviteRequest.RequestType.MuteParticipant.ordinal()] = 4;
        $SwitchMap$unnamed$ConferenceRequest$Action$[InviteRequest.RequestType.KickParticipant.ordinal()] = 5;
        $SwitchMap$unnamed$ConferenceRequest$Action$[InviteRequest.RequestType.LockConference.ordinal()] = 6;
        $SwitchMap$unnamed$ConferenceRequest$Action$[InviteRequest.RequestType.ChangePassword.ordinal()] = 7;
        // Filled identically to the previous table, though the two arrays are distinct objects.
        $SwitchMap$unnamed$ConferenceRequest$Action$$ = new int[InviteRequest.RequestType.values().length];
        $SwitchMap$unnamed$ConferenceRequest$Action$$[InviteRequest.RequestType.GetConferenceList.ordinal()] = 1;
        $SwitchMap$unnamed$ConferenceRequest$Action$$[InviteRequest.RequestType.GetConferenceParticipants.ordinal()] = 2;
        $SwitchMap$unnamed$ConferenceRequest$Action$$[InviteRequest.RequestType.InviteParticipant.ordinal()] = 3;
        $SwitchMap$unnamed$ConferenceRequest$Action$$[InviteRequest.RequestType.MuteParticipant.ordinal()] = 4;
        $SwitchMap$unnamed$ConferenceRequest$Action$$[InviteRequest.RequestType.KickParticipant.ordinal()] = 5;
        $SwitchMap$unnamed$ConferenceRequest$Action$$[InviteRequest.RequestType.LockConference.ordinal()] = 6;
        $SwitchMap$unnamed$ConferenceRequest$Action$$[InviteRequest.RequestType.ChangePassword.ordinal()] = 7;
    }
}
