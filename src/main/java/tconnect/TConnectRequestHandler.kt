package tconnect

import app.content.model.LayoutBlockDto
import auth.ApiResult
import tconnect.dto.TConnectAuthorizeRequestDto
import tconnect.dto.TConnectAuthorizeResponseDto
import tconnect.dto.TConnectListResponseDto

/**
 * Service interface for the T-Connect service.
 */
public interface TConnectRequestHandler {
    /**
     * Revokes the T-Connect access.
     */
    public suspend fun revokeAccess(
        body: LayoutBlockDto? = null,
    ): ApiResult.ResponseResult<TConnectListResponseDto>

    /**
     * Loads the T-Connect list.
     */
    public suspend fun getTConnectList(): ApiResult.ResponseResult<TConnectListResponseDto>

    /**
     * Authorizes this app at T-Connect.
     */
    public suspend fun authorize(
        body: TConnectAuthorizeRequestDto? = null,
    ): ApiResult.AuthorizationEndpointResult<TConnectAuthorizeResponseDto>
}
