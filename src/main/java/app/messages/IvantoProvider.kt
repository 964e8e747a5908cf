package app.messages

import app.device.AppInfo
import app.device.Length
import app.encoding.ByteFormat
import app.files.FileContentSource
import app.ticket.DecodeMessage
import app.ticket.MessageProvider
import app.ticket.WindowMessage
import app.vehicles.VehicleProvider
import net.belteria.common.util.BeaconScanController
import net.belteria.common.util.BeaconService
import tracking2.Connectible
import tracking2.Connectible.Service2
import tracking2.Event
import tracking2.Event.Action
import tracking2.Event.VehicleInfo

class IvantoProvider(
        private val info:AppInfo,
        fileContentSource: FileContentSource):VehicleProvider(0){
    private val providerName = "Provider.Ivanto";
    private val parser = IvantoMessageParser(fileContentSource);
    private var vehicles:ArrayList<VehicleInfo>? = null;
    private var lastVehicle:VehicleInfo? = null;
    override val name: String
        get() = providerName
    private var scanner = BeaconScanController(listOf("00001F1F-0000-1000-8000-00805F9B34FB"),info, this);
    override fun start() {
        super.start()
        if (this.isActive()){
            return;
        }

        this.scanner.start();
        this.setActive(true);
    }

    override fun stop() {
        super.stop()
        this.scanner.stop();
        this.setActive(false);
    }

    fun onServicesFound(services:Set<BeaconService>){
        this.logger().debug(LogMessageSupplier(0,services));
        // Services without advertisement bytes are dropped, and the rest are ordered strongest
        // signal first.
        val sortedServices = services.filter {
            it.advertisementData?.byteArray != null
        }.sortedWith(IvantoProvider.ServiceRankComparator());

        val parsedServices = sortedServices.associateWith {
            val data = it.advertisementData
            val byteArray = data!!.byteArray
            parser.parse(byteArray!!)
        }

        val lines = ArrayList<VehicleInfo?>(parsedServices.size);
        for (entry in parsedServices.entries){
            if (entry.value != null) {
                var vehicle = VehicleInfo(
                    entry.value!!.name,
                    entry.value!!.direction,
                    entry.value!!.efaId
                );
                vehicle.nextStop = entry.value!!.nextStop;
                val bytesToConvert = entry.value!!.bytes
                vehicle.bytes = if (bytesToConvert != null) ByteFormat.format(bytesToConvert!!) else null

                // Each bit of the services byte enables one request type.
                vehicle.connectible = if (entry.value!!.services.toInt() == 0){
                    null;
                }else{
                    val services = ArrayList<Service2>();
                    if ((entry.value!!.services.toInt() and 1) != 0){
                        var bytes = ByteArray(1);
                        bytes[0] = 1;
                        services.add(Connectible.Service2("StopRequest",bytes, 1));
                    }
                    if ((entry.value!!.services.toInt() and 2) != 0){
                        var bytes = ByteArray(1);
                        bytes[0] = 2;
                        services.add(Connectible.Service2("ServiceRequest",bytes, 2));
                    }
                    if ((entry.value!!.services.toInt() and 4) != 0){
                        var bytes = ByteArray(1);
                        bytes[0] = 3;
                        services.add(Connectible.Service2("DoorSignalRequest",bytes, 4));
                    }
                    Connectible(entry.key.uuid, this.info,services);
                }

                val vehicles = this.vehicles;
                var startDate:Length? = null;
                if (vehicles != null){
                    startDate = vehicles.firstOrNull(){
                        return@firstOrNull it == vehicle;
                    }?.firstSeenAt
                }
                if (startDate != null){
                    vehicle.firstSeenAt = startDate;
                }
                lines.add(vehicle);
            }else{
                lines.add(null);
            }
        }
        // Vehicles whose packets failed to parse are skipped here.
        val vehicles = (lines.filterNotNull() as ArrayList<VehicleInfo>?);
        val lastVehicle = this.lastVehicle;
        this.logger().debug(ResultMessageSupplier(0, vehicles!!));
        this.logger().debug(DecodeMessage(1,lastVehicle));
        // An update is published only when the list differs from the previous one.
        if (vehicles != this.vehicles) {
            publish(
                Event(
                    action = Action.VehicleUpdate,
                    vehicles = vehicles
                )
            );
            this.vehicles = vehicles;
        }
        if (lastVehicle != null) {
            this.logger().debug(StatusMessageSupplier(0));
            // When the tracked vehicle disappears, VehicleLost is published, then the strongest
            // remaining vehicle becomes the tracked one.
            if (!vehicles!!.contains(lastVehicle)) {

                this.logger().info(WindowMessage(1));
                this.lastVehicle = null;
                publish(
                    Event(
                        action = Event.Action.VehicleLost,
                        vehicles = listOf(lastVehicle)
                    )
                )
                if (vehicles.any()) {
                    this.logger().info(ResultMessageSupplier2(0,vehicles))
                    // The list is sorted by rssi, so index 0 is the strongest signal.
                    this.lastVehicle = vehicles.get(0);
                    publish(
                        Event(
                            action = Event.Action.VehicleFound,
                            vehicles = vehicles
                        )
                    )
                }
            }else{
                this.logger().debug(MessageProvider(2));
            }
        }else if( !vehicles!!.isEmpty()){
            this.logger().info(ResultMessageSupplier3(0,vehicles));
            this.lastVehicle = vehicles.get(0);
            publish(
                Event(
                    action = Event.Action.VehicleFound,
                    vehicles = vehicles
                )
            )
        }
    }
    class ServiceRankComparator:Comparator<BeaconService>{
        override fun compare(
            lhs: BeaconService?,
            rhs: BeaconService?
        ):Int{
            // Arguments are swapped so higher rssi sorts first; null services are not expected.
            return compareValues(rhs!!.rssi, lhs!!.rssi);
        }
    }
}
