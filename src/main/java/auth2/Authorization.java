/*
 * Converts an AuthorizationDto into a local Authorization by copying its name and type and
 * rebuilding its header as a new AuthorizationHeader through that class's setters. Callers read
 * the header back through getHeader, while name and type are exposed only through toString.
 */
package auth2;

import de.rendavia.mobileservice.login.dto.AuthorizationDto;

public final class Authorization
{

    private AuthorizationHeader header;

    private String name;

    private String type;


    public static Authorization fromResponse(AuthorizationDto dto)
    {
        // The dto's header is read three times, so a null dto or a null dto header throws
        // NullPointerException here and no Authorization is returned.
        AuthorizationHeader header = new AuthorizationHeader();
        header.setName(dto.getHeader().getName());
        header.setType(dto.getHeader().getType());
        header.setValue(dto.getHeader().getValue());

        Authorization authorization = new Authorization();
        authorization.header = header;
        authorization.name = dto.getName();
        authorization.type = dto.getType();

        return authorization;
    }


    public AuthorizationHeader getHeader()
    {
        return header;
    }


    @Override
    public String toString()
    {
        return "Authorization{" +
                "name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", header=" + header +
                '}';
    }
}
