package org.altbeacon.beaconreference;

public final class R {

	public static final class id {
		public static final int Button01 = 0x7f100664;
		public static final int connection_state = 0x7f100dbf;
		public static final int data_value = 0x7f100dc0;
		public static final int device_address = 0x7f100dbe;
		public static final int device_all = 0x7f1013a3;
		public static final int device_beacon_uuid = 0x7f1013a0;
		public static final int device_major_minor = 0x7f1013a1;
		public static final int device_name = 0x7f10139f;
		public static final int device_txPower_rssi = 0x7f1013a2;
		public static final int gatt_services_list = 0x7f100dc1;
		public static final int monitoringText = 0x7f100663;
		public static final int rangingText = 0x7f1006c5;
		public static final int textView1 = 0x7f100662;
	}

	public static final class layout {
		public static final int activity_monitoring = 0x7f040106;
		public static final int activity_ranging = 0x7f040128;

		public static final int actionbar_indeterminate_progress = 0x7f04001b;
		public static final int listitem_device = 0x7f040520;
		public static final int gatt_services_characteristics = 0x7f04032c;
	}

	public static final class style {
		
		public static final int AppTheme = 0x7f0b00b1;
		public static final int AppBaseTheme = 0x7f0b000c;
	}

	public static final class string {

		public static final int app_name = 0x7f0900d0;
		public static final int unknown_device = 0x7f09146b;
		public static final int menu_scan = 0x7f090a05;
		public static final int menu_stop = 0x7f090a06;
		public static final int title_devices = 0x7f09132d;
		public static final int disconnected = 0x7f090620;
		public static final int connected = 0x7f0903f0;
		public static final int no_data = 0x7f090acf;
		public static final int label_state = 0x7f090965;
		public static final int label_device_address = 0x7f090964;
		public static final int label_data = 0x7f090963;
		public static final int menu_connect = 0x7f090a03;
		public static final int ble_not_supported = 0x7f090145;
		public static final int error_bluetooth_not_supported = 0x7f09066c;
		public static final int menu_disconnect = 0x7f090a04;
		public static final int unknown_service = 0x7f09146c;
		public static final int unknown_characteristic = 0x7f09146a;
	}

}
