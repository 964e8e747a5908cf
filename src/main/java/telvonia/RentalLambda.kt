/*
 * Function object whose kind picks the body: 1 maps a ZoneContent to its joined id and name, and 0
 * configures a JsonBuilder.
 */
package telvonia

import app.identity.ErrorMapper
import response.RelationsForOrigDestResponse.ZoneContent
import kotlinx.serialization.json.JsonBuilder

/**Shared lambda body; [kind] selects which of the bodies runs.*/
class RentalLambda(val kind: Int) : (Any?) -> Any?
{
	override fun invoke(obj: Any?): Any?
	{
		return when (kind)
		{
			1 -> (obj as ZoneContent).identifierAndName
			// Lenient decoding settings, with serial names passed through SerialNameMapper to
			// capitalize their first character.
			0 -> with(obj as JsonBuilder)
			{
				ignoreUnknownKeys = true
				explicitNulls = false
				isLenient = true
				useArrayPolymorphism = true
				useAlternativeNames = true
				namingStrategy = SerialNameMapper()
			}
			else -> Unit
		}
	}//fun
	
	inline val ZoneContent.identifierAndName: String
		get() = ErrorMapper.join(id, " ", name)
}//class
