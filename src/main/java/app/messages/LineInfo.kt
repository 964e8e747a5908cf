/*
 * Holds the decoded content of one packet: line name, direction, next stop, vehicle id, service
 * bits, efa id and raw bytes. equals and hashCode use only name and direction, so two instances
 * with the same line and direction are equal even when their other fields differ.
 */
package app.messages

import java.util.Arrays

class LineInfo(
    val name: String? = null,
    val direction: String? = null,
    val nextStop: String? = null,
    val vehicleId: String? = null,
    val services:Byte = 0x0,
    val efaId:String? = null,
    val bytes:ByteArray? = null,
){
    override fun equals(other: Any?): Boolean {
        if (this === other){
            return true;
        }
        // Requires the exact same class, so an instance of any subclass never equals a LineInfo.
        if (other == null || LineInfo::class.java != other.javaClass){
            return false;
        }
        val lineInfo = other as LineInfo;
        if (!(this.name == lineInfo.name)){
            return false;
        }
        if (this.direction != lineInfo.direction){
            return false;
        }
        return true;
    }
    override fun hashCode():Int{
        val name = this.name;
        val nameHash:Int
        val directionHash:Int
        val _direction = this.direction
        if(name != null){
            nameHash = name.hashCode()
        }else{
            nameHash = 0;
        }
        if (_direction != null){
            directionHash = _direction.hashCode()
        }else{
            directionHash = 0
        }
        // Matches equals by hashing only name and direction; a null part adds 0, so name and
        // direction both null hash to 0.
        return (nameHash * 31) + directionHash;
    }
    override fun toString():String{
        // uuid is always printed as null because LineInfo has no such field.
        return "Line(name="+ this.name+", direction=" +this.direction+", nextStop=" +this.nextStop+", vehicleId=" +this.vehicleId+", uuid=" +null+", services=" +this.services+", efaId=" +this.efaId+", bytes=" +Arrays.toString(this.bytes)+")";
    }

}
