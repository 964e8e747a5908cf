/*
 * Parses CSV mapping text into LineMapping rows and looks up a net key from a line name and a
 * direction text. The constructor splits the content into lines, converts each with CsvLineMapper,
 * drops lines that give null and sorts the rest with LineMapping.ordering. findNetId
 * binary-searches that sorted list with the same comparator and formats a match with toKey, so the
 * sort in the constructor must use the same ordering as the search.
 */
package app.messages

class LineMappingTable(content:String){
    private val mappings:List<LineMapping>;
    init{
        val lines = content.lineSequence();
        // The cast lets CsvLineMapper serve as a typed function; with type 0 it returns a
        // LineMapping or null for each line.
        @Suppress("UNCHECKED_CAST")
        val parseLine = CsvLineMapper(0) as (String) -> LineMapping?
        this.mappings = lines.mapNotNull(parseLine).sortedWith(LineMappingTable.LineMapping.ordering).toList();
    }

    fun findNetId(lineName: String, directionText: String):String?{
        // Only the search keys are lowercased and stored rows are compared as read, so a row
        // matches only if its name and direction text are lowercase in the CSV.
        var lineName = lineName.lowercase();
        var directionText = directionText.lowercase();
        // Only the two fields used by ordering matter for the probe, so the other fields are left
        // empty.
        var line = LineMappingTable.LineMapping( lineName, directionText,"","","");
        var match: LineMapping? = null;
        var index = this.mappings.binarySearch(line, LineMappingTable.LineMapping.ordering);
        // A negative index means no row matched; if several rows share a name and direction text,
        // binarySearch may return any of them.
        if (index >= 0){
            match = this.mappings.get(index);
        }
        if (match == null){
            return  null;
        }
        return match.toKey();
    }



    class LineMapping(
            val lineName: String,
            val directionText:String,
            val net:String,
            val lineId:String,
            val direction:String?){

        /**
         * Example: net n, lineId 7 and direction d give n:7::d, and a null direction gives n:7::.
         */
        fun toKey():String{
            val direction = this.direction;
            if (direction != null){
                return this.net + ":" + this.lineId + "::" + direction
            }else{
                return this.net + ":" + this.lineId + "::";
            }
        }
        /**
         * Compares all five fields, while ordering uses only two, so rows can sort as equal
         * without being equal.
         */
        override fun equals(other: Any?):Boolean{
            if (this === other) {
                return true;
            }
            if (other !is LineMappingTable.LineMapping){
                return false;
            }
            val line = other;
            if (!(this.lineName == line.lineName)){
                return false;
            }
            if (!(this.directionText == line.directionText)){
                return false;
            }
            if (!(this.net == line.net)){
                return false;
            }
            if (!(this.lineId == line.lineId)){
                return false;
            }
            if (this.direction != line.direction){
                return false;
            }
            return true;
        }

        override fun hashCode():Int{
            val lineHash = lineName.hashCode();
            val directionHash = directionText.hashCode();
            val netHash = net.hashCode();
            val lineIdHash = lineId.hashCode();
            var directionTextHash = 0;
            if (this.direction != null){
                directionTextHash  = direction.hashCode();
            }
            // Combines the five field hashes with the usual multiplier 31, and a null direction
            // adds 0.
            return ((((((lineHash * 31) + directionHash) * 31) + netHash) * 31) + lineIdHash) * 31 + directionTextHash
        }

        override fun toString():String{
            return "Mapping(lineName=" + this.lineName + ", directionText=" + this.directionText + ", net=" + this.net + ", lineId=" + this.lineId + ", direction=" + this.direction + ")";
        }

        companion object{
            // Orders by line name, then direction text; used for sorting and binary search.
            val ordering  = Comparator<LineMapping>{
                first, second ->
                val cmp = first.lineName.compareTo(second.lineName)
                if (cmp == 0) {
                    first.directionText.compareTo(second.directionText)
                } else {
                    cmp
                }
            }
        }
    }
}
