/*
 * Scans for Bluetooth beacons that advertise one service UUID, decodes their advertisement bytes
 * into vehicles and emits events when the nearby vehicles change. onStart and onStop start and
 * stop the BeaconScanController, and as its BeaconServicesListener this class gets found services
 * in onServicesFound. Each batch is ordered by signal strength, parsed with IvantoMessageParser,
 * turned into VehicleInfo objects and compared with the list kept in vehicles. lastVehicle holds
 * the vehicle currently reported, and VehicleUpdate, VehicleLost and VehicleFound events report
 * changes to the list and to that vehicle.
 */
package app.messages

import app.device.AppInfo
import app.device.Length
import app.files.FileContentSource
import app.ticket.MessageProvider
import de.rendavia.mticket.common.HexUtils
import messages.BeaconServicesListener
import net.belteria.common.util.BeaconScanController
import net.belteria.common.util.BeaconService
import provider.Provider
import tracking2.Connectible
import tracking2.Event
import tracking2.Event.Action
import tracking2.Event.VehicleInfo

class IvantoProvider(
        private val info:AppInfo,
        fileContentSource: FileContentSource):Provider(0), BeaconServicesListener{
    private val providerName = "Provider.Ivanto";
    private val parser = IvantoMessageParser(fileContentSource);
    /**
     * Last emitted vehicle list; each new batch is compared with it to decide on VehicleUpdate,
     * and firstSeenAt is carried over from it.
     */
    private var vehicles:ArrayList<VehicleInfo>? = null;
    /**
     * Vehicle currently reported through VehicleFound; null before the first find and after it is
     * lost.
     */
    private var lastVehicle:VehicleInfo? = null;
    override val tag: String
        get() = providerName
    private var scanner = BeaconScanController(listOf("00001F1F-0000-1000-8000-00805F9B34FB"),info, this);
    override fun onStart() {
        super.onStart()
        // A second onStart while already running leaves the scanner as it is.
        if (this.isRunning){
            return;
        }

        this.scanner.start();
        this.isRunning = true;
    }

    override fun onStop() {
        super.onStop()
        this.scanner.stop();
        this.isRunning = false;
    }

    override fun onServicesFound(services:Set<BeaconService>){
        this.logger.debug { "Found Bluetooth-Services: " + services };
        // Services without advertisement bytes are dropped, and the rest are ordered strongest
        // signal first by ServiceRankComparator.
        val sortedServices = services.filter {
            it.advertisementData?.byteArray != null
        }.sortedWith(IvantoProvider.ServiceRankComparator());

        // associateWith keeps the sorted order, so the vehicle list also comes out strongest
        // first; the !! holds because the filter above removed services with null bytes, while
        // parse itself may still return null.
        val parsedServices = sortedServices.associateWith {
            val data = it.advertisementData
            val byteArray = data.byteArray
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
                vehicle.bytes = if (bytesToConvert != null) HexUtils.toHexString(bytesToConvert) else null

                // Each bit of the services byte enables one request type.
                vehicle.connectible = if (entry.value!!.services.toInt() == 0){
                    // A services byte of zero offers no requests, so the vehicle gets no
                    // Connectible.
                    null;
                }else{
                    val services = ArrayList<Connectible.Service>();
                    // Example: services byte 5 has bits 1 and 4 set, giving StopRequest with
                    // payload 1 and DoorSignalRequest with payload 3.
                    if ((entry.value!!.services.toInt() and 1) != 0){
                        var bytes = ByteArray(1);
                        bytes[0] = 1;
                        services.add(Connectible.Service("StopRequest",bytes, 1));
                    }
                    if ((entry.value!!.services.toInt() and 2) != 0){
                        var bytes = ByteArray(1);
                        bytes[0] = 2;
                        services.add(Connectible.Service("ServiceRequest",bytes, 2));
                    }
                    if ((entry.value!!.services.toInt() and 4) != 0){
                        var bytes = ByteArray(1);
                        bytes[0] = 3;
                        services.add(Connectible.Service("DoorSignalRequest",bytes, 4));
                    }
                    Connectible(entry.key.uuid, this.info,services);
                }

                val vehicles = this.vehicles;
                var startDate:Length? = null;
                if (vehicles != null){
                    // Looks for an equal VehicleInfo in the previous list so its firstSeenAt
                    // carries over to the new object, and is not replaced by the fresh object's
                    // value on each scan.
                    startDate = vehicles.firstOrNull(){
                        return@firstOrNull it == vehicle;
                    }?.firstSeenAt
                }
                if (startDate != null){
                    vehicle.firstSeenAt = startDate;
                }
                lines.add(vehicle);
            }else{
                // Services that did not parse take a null slot here, and filterNotNull removes
                // them below.
                lines.add(null);
            }
        }
        val vehicles = (lines.filterNotNull() as ArrayList<VehicleInfo>?);
        val lastVehicle = this.lastVehicle;
        this.logger.debug { "Found vehicles: " + vehicles };
        this.logger.debug { "Current vehicleInfo is " + lastVehicle };
        // List equality means VehicleUpdate is sent only when contents or order differ from the
        // last emitted list; the first batch always differs from the initial null, even when it is
        // empty.
        if (vehicles != this.vehicles) {
            emit(
                Event(
                    action = Action.VehicleUpdate,
                    vehicleInfo = vehicles
                )
            );
            this.vehicles = vehicles;
        }
        if (lastVehicle != null) {
            this.logger.debug { "Checking for current vehicleInfo." };
            // The current vehicle counts as lost when no vehicle in the new batch equals it;
            // VehicleLost carries just that vehicle, and if others remain the strongest becomes
            // current and VehicleFound follows.
            if (!vehicles!!.contains(lastVehicle)) {

                this.logger.infoLazy { "Current vehicleInfo was not found. Sending VEHICLE_LOST." };
                this.lastVehicle = null;
                emit(
                    Event(
                        action = Event.Action.VehicleLost,
                        vehicleInfo = listOf(lastVehicle)
                    )
                )
                if (vehicles.any()) {
                    this.logger.infoLazy { "Found new vehicleInfo. Sending VEHICLE_FOUND. " + vehicles[0] }
                    this.lastVehicle = vehicles.get(0);
                    emit(
                        Event(
                            action = Event.Action.VehicleFound,
                            vehicleInfo = vehicles
                        )
                    )
                }
            }else{
                this.logger.debug(MessageProvider(2));
            }
        }else if( !vehicles!!.isEmpty()){
            this.logger.infoLazy { "Found new vehicleInfo. Sending VEHICLE_FOUND. " + vehicles[0] };
            this.lastVehicle = vehicles.get(0);
            emit(
                Event(
                    action = Event.Action.VehicleFound,
                    vehicleInfo = vehicles
                )
            )
        }
    }
    class ServiceRankComparator:Comparator<BeaconService>{
        override fun compare(
            lhs: BeaconService?,
            rhs: BeaconService?
        ):Int{
            // Arguments are swapped to sort by falling rssi, so rssi -50 sorts before -70; a null
            // service throws NullPointerException.
            return compareValues(rhs!!.rssi, lhs!!.rssi);
        }
    }
}
