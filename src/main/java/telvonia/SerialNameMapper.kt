package telvonia

import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.json.JsonNamingStrategy

/**Capitalizes the first character of each serial name*/
class SerialNameMapper : JsonNamingStrategy
{
	override fun serialNameForJson(descriptor : SerialDescriptor, elementIndex : Int, serialName : String)
		:String
	{
		// An empty name is returned unchanged, since it has no first character, so "baseUrl"
		// becomes "BaseUrl".
		return if (serialName.isNotEmpty()) serialName[0].uppercaseChar() + serialName.substring(1) else serialName
	}//fun
}//class
