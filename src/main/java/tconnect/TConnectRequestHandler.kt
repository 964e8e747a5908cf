package tconnect

import app.content.model.LayoutBlockDto
import auth.ApiResult
import tconnect.dto.AuthorizeRequestDto
import tconnect.dto.AuthorizeResponseDto
import tconnect.dto.ListResponseDto

/**
 * Service interface for the T-Connect service.
 */
public interface TConnectRequestHandler {
    /**
     * Revokes the T-Connect access.
     */
    public suspend fun revokeAccess(
        body: LayoutBlockDto? = null,
    ): ApiResult.ResponseResult<ListResponseDto>

    /**
     * Loads the T-Connect list.
     */
    public suspend fun getTConnectList(): ApiResult.ResponseResult<ListResponseDto>

    /**
     * Authorizes this app at T-Connect.
     */
    public suspend fun authorize(
        body: AuthorizeRequestDto? = null,
    ): ApiResult.AuthorizationEndpointResult<AuthorizeResponseDto>
}
