/*
 * Turns one semicolon-separated text line into a LineMappingTable.LineMapping when type is 0, and
 * returns Unit for any other type.
 */
package app.messages

internal class CsvLineMapper(
    private val type: Int
) : (Any?) -> Any? {
    override fun invoke(line:Any?):Any?{
        if (this.type == 0){
            line as String
            val fields = line.split(';');
            // Lines with fewer than four fields give null, which LineMappingTable drops with
            // mapNotNull; the fifth field is optional and becomes a null direction when absent.
            if (fields.size >= 4){
                val lineName = fields.get(0);
                var direction = fields.get(1);
                var net = fields.get(2);
                val vehicleId = fields.get(3);
                var lineDirection = fields.getOrNull(4);
                return LineMappingTable.LineMapping(lineName, direction, net, vehicleId, lineDirection);
            }
            return null;
        }
        return Unit
    }
}
