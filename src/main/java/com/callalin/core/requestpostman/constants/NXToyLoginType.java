/*
 * Maps integer login-type codes to enum constants and classifies them for provider and linking
 * checks. The codes are sparse: some numbers such as 2 and 5 have no constant. Any unknown code
 * converts to LoginTypeNotLogined, which both classification methods then treat as false.
 */
package com.callalin.core.requestpostman.constants;

public enum NXToyLoginType
{
    LoginTypeNotLogined (-1),

    LoginTypeDefault (0),

    LoginTypeNXCom (1),

    LoginTypeNaverChannel (3),

    LoginTypeEmail (4),

    LoginTypeNXOneId (6),

    LoginTypeMapleId (7),
    @Deprecated
    LoginTypeNXNet (8),
    LoginTypeNXJapan (9),

    LoginTypeMapleUniverse (10),

    LoginTypeFaceBook (101),
    LoginTypeTwitter (102),
    LoginTypeGoogle (103),
    LoginTypeNaver (104),
    LoginTypeNXArena (107),

    LoginTypeApple (110),

    LoginTypeKakao (9001),
    LoginTypePlayPark (9002),
    LoginTypeLine (9003),
    @Deprecated
    LoginTypeVKontakte (9004),
    LoginTypeAmazon (9005),

    LoginTypeGameCenter (9998),
    LoginTypeGuest (9999);

    /**
     * The numeric code for each constant, matched by Compare during conversion.
     */
    public final int value;

    /**
     * Scans values() in declaration order and returns the first match; the codes are all distinct,
     * so at most one constant matches. For example, 103 gives LoginTypeGoogle, while 2 or 5000
     * gives LoginTypeNotLogined.
     */
    public static NXToyLoginType convertIntLoginTypeToEnumLoginType(final int loginType)
    {
        for (final NXToyLoginType type : NXToyLoginType.values())
        {
            if (type.Compare(loginType))
            {
                return type;
            }
        }
        return NXToyLoginType.LoginTypeNotLogined;
    }

  /**
   * 메인 프로바이더의 타입
   * NXCom, NXOneId, MapleId 등 메인이 되는 StatusType만 체크
   *
   * @param statusType 체크하고자하는 statusType
   * @return 체킹 결과
   */
    public static boolean isMainProviderType(int statusType)
    {
        // Only not-logged-in, default and guest are excluded, so every other known code, social
        // ones like 101 included, counts as a main provider.
        boolean isValid = false;
        switch (convertIntLoginTypeToEnumLoginType(statusType))
        {
            case LoginTypeNotLogined:
            case LoginTypeDefault:
            case LoginTypeGuest:
            {
                isValid = false;
            }
            break;
            default:
            {
                isValid = true;
            }
            break;
        }
        return isValid;
    }

  /**
   * 연동이 지원되는 타입인지 체크
   *  - LoginData 입력/변환 가능한 로그인타입이어야 함
   *  - LoginData 내 statusType 이 필요로 하는 로그인타입이어야 함
   */
    public static boolean isValidLoginType(int loginType)
    {
        boolean result = false;

        // There is no default branch, so LoginTypeNotLogined, LoginTypeDefault, LoginTypeVKontakte
        // and LoginTypeAmazon leave the result false. The deprecated LoginTypeNXNet is still
        // accepted, and guest is valid here even though it is not a main provider.
        switch (convertIntLoginTypeToEnumLoginType(loginType))
        {
            case LoginTypeGuest:
            case LoginTypeNXCom:
            case LoginTypeNaverChannel:
            case LoginTypeEmail:
            case LoginTypeNXOneId:
            case LoginTypeMapleId:
            case LoginTypeNXNet:
            case LoginTypeFaceBook:
            case LoginTypeTwitter:
            case LoginTypeGoogle:
            case LoginTypeNaver:
            case LoginTypeKakao:
            case LoginTypePlayPark:
            case LoginTypeGameCenter:
            case LoginTypeNXArena:
            case LoginTypeApple:
            case LoginTypeNXJapan:
            case LoginTypeLine:
            case LoginTypeMapleUniverse:
                result = true;
                break;
        }
        return result;
    }

    private NXToyLoginType(final int value)
    {
        this.value = value;
    }

    /**
     * Exact integer equality against the constant's code.
     */
    public boolean Compare(int intValue)
    {
        return value == intValue;
    }

    public int getValue()
    {
        return this.value;
    }
}
