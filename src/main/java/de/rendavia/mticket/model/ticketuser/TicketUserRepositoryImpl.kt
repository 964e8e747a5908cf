/*
 * Stores ticket users as database rows whose data map is saved as JSON, and keeps each user's
 * avatar as a PNG file named after the row id in an avatars folder under fileDir. Saving upserts
 * the row first, so the returned row id names the image file. Reading converts rows back and loads
 * the image only when the row's icon flag is set. Deleting removes the row, then the favorites
 * that point to the user, then the image file.
 */
package de.rendavia.mticket.model.ticketuser

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.google.gson.reflect.TypeToken
import de.rendavia.mticket.buyticket.favorite.FavoriteRepository
import de.rendavia.mticket.common.GsonUtils
import de.rendavia.mticket.common.LogCat
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.lang.reflect.Type
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Responsible for CRUD of [TicketUserEntity] and [TicketUser].
 *
 * User avatar is saved into the avatar directory below [fileDir].
 */
class TicketUserRepositoryImpl @Inject constructor(
    private val fileDir: File,
    private val ticketUserDao: TicketUserDao,
    private val favoriteRepository: FavoriteRepository,
) : TicketUserRepository {

    private val avatarPath = "avatars${File.separator}"
    /**
     * Gson needs this captured generic type to read stored JSON back into a map of strings rather
     * than a raw object.
     */
    private val hashMapTypeToken: Type =
        object : TypeToken<HashMap<String?, String?>?>() {}.type
    private val classTag = this::class.java.simpleName

    override suspend fun save(user: TicketUser): TicketUser {
        // The row id from the upsert, not user.id, names the avatar file and goes into the
        // returned user, so callers get the stored id.
        val rowId = ticketUserDao.upsert(toEntity(user))
        saveBitmapToStorage(rowId, user.decodedIcon)
        return TicketUser(rowId, user.data, user.decodedIcon)
    }

    override fun getAll(): Flow<List<TicketUser>> {
        return ticketUserDao.getAll()
            .map { entities -> entities.map { toModel(it) } }
    }

    override suspend fun get(id: Long): TicketUser? {
        return ticketUserDao.getById(id)?.let { toModel(it) }
    }

    override suspend fun getByData(data: HashMap<String, String>): TicketUser? {
        // Strip the surrounding braces of the JSON object so only its content is matched
        val json = GsonUtils.getGson().toJson(data)
        // For example, {"a":"b"} becomes "a":"b", and that text is what the DAO query receives.
        val formattedUserData = json.substring(1, json.length - 1)
        return ticketUserDao.getByData(formattedUserData)?.let { toModel(it) }
    }

    override suspend fun delete(user: TicketUser) {
        ticketUserDao.deleteById(user.id)
        favoriteRepository.deleteFavoriteWithTicketUserId(user.id)
        deleteImageFromStorage(user.id)
    }

    private fun toEntity(ticketUser: TicketUser): TicketUserEntity {
        val jsonData = GsonUtils.getGson().toJson(ticketUser.data)
        // The icon flag records whether a bitmap was present, and toModel reads it to decide
        // whether to look for an avatar file.
        return TicketUserEntity(ticketUser.id, jsonData, ticketUser.decodedIcon != null)
    }

    /**
     * Converts [TicketUserEntity] to app domain
     * as same time it reads data from storage to construct [TicketUser]'s icon.
     */
    internal fun toModel(ticketUserEntity: TicketUserEntity): TicketUser {
        // If Gson yields null for the stored text, an empty map is used instead.
        val data =
            GsonUtils.getGson().fromJson(ticketUserEntity.data, hashMapTypeToken)
                ?: emptyMap<String, String>()

        val avatar =
            if (ticketUserEntity.hasIcon) loadBitmapFromStorage(ticketUserEntity.id) else null

        return TicketUser(ticketUserEntity.id, data, avatar)
    }

    private fun loadBitmapFromStorage(fileName: Long): Bitmap? {
        folderGuard()
        return try {
            // A missing file is logged and gives null, so the user is still returned, just without
            // an avatar.
            FileInputStream("${getAvatarDirectory()}Avatar$fileName.png").use { fileInputStream ->
                BitmapFactory.decodeStream(fileInputStream)
            }
        } catch (e: FileNotFoundException) {
            LogCat.stackTrace(classTag, e)
            null
        }
    }

    private fun saveBitmapToStorage(userId: Long, storeBitmap: Bitmap?): Boolean {
        // Make sure the avatar directory exists
        folderGuard()
        try {
            // With a null bitmap the let block is skipped and the method returns false without
            // writing anything; any Throwable thrown while writing is logged and also gives false.
            storeBitmap?.let {
                // Save bitmap to drive
                FileOutputStream("${getAvatarDirectory()}Avatar$userId.png").use { fout ->
                    it.compress(Bitmap.CompressFormat.PNG, 100, fout)
                }
                return true
            }
        } catch (arrayException: Throwable) {
            LogCat.stackTrace(classTag, arrayException)
        }
        return false
    }

    private fun deleteImageFromStorage(userId: Long) {
        // Make sure the avatar directory exists
        folderGuard()
        val listedFiles = File(getAvatarDirectory()).list()
        // list() can return null, and comparing with true keeps the delete from running in that
        // case.
        if (listedFiles?.contains("Avatar$userId.png") == true) {
            File("${getAvatarDirectory()}Avatar$userId.png").delete()
        }
    }

    /**
     * The path ends in a separator, so with fileDir /data/files the avatar of user 7 is
     * /data/files/avatars/Avatar7.png.
     */
    private fun getAvatarDirectory(): String = fileDir.absolutePath + File.separator + avatarPath

    /**
     * mkdirs runs only when the directory is missing, and it creates any missing parent folders as
     * well.
     */
    private fun folderGuard() = File(getAvatarDirectory())
        .takeIf { !it.exists() }
        ?.mkdirs()
}
