package evrator.android.app.controller;

/**
 * Events passed as the "EVT" extra of BROADCAST_ACTION intents and to the model's handleEvent.
 * They travel as enum values, not as ordinals or names.
 */
public enum EVENT {
    // Basic system info
	SW_VER, // modulino software version
    SERIAL_NO,	// modulino serial number
    /**
     * Also sent when a headset disconnects.
     */
    BT_DISCONNECT, //bluetooth disconnected while sending or receiving ini files
    BT_CONNECT,	// bluetooth device connected
    BT_HEADSET_CONNECT,
    BT_CONNECT_ERROR,
    BT_CONNECT_ERROR_HMAC,
    BT_CONNECT_ERROR_DBASE,
    /**
     * Sent to the model when Bluetooth is off or a headset disconnects while another package's
     * activity is on top.
     */
    BT_OFF,
    
    // Events from ZMODEM
    ZMODEM_SEND_FILE_TO_FLASH,	// performs the sending of a bin/hex to the modulino via zmodem, starts modulino flashloader
    ZMODEM_REQUEST_INI_FILE,	// received file request command from modulino, send the init file
    ZMODEM_SEND_INI_FILE,		// received file request command from modulino, send the init file
    ZMODEM_FLASH_TX_COMPLETE,	// zmodem flash software transmit complete
    ZMODEM_INI_TX_COMPLETE,		// zmodem ini file transmit complete
    ZMODEM_INI_RX_COMPLETE,		// zmodem ini file receive complete
    ZMODEM_ERROR,				// zmodem error with transmit for whatever reason
    ZMODEM_FLASH_ERROR,			// flash error
    ZMODEM_FLASHING_STARTED, 	// received start flashing command
    ZMODEM_FLASH_POS,			// modulino position read back for the flashing
    ZMODEM_FLASH_SIZE,			// size of bin/hex file
    ZMODEM_FLASH_COMPLETE,		// end of flashing
    ZMODEM_FILE_POS,			// modulino position read back for file receiving
    ZMODEM_FILE_SIZE,			// size of file that modulino file request is requesting
    ZMODEM_TX_ERROR,
    
    // Canbus parameter reading
    CAN_RX, 		// event from modulino telling the canbus data has been received, updates from specific speed, rpm...
    CAN_SPEED,
    CAN_FUEL,
    CAN_RPM,
    CAN_WATER_TEMP,
    CAN_ENGINE_BOOST,
    
    // file download from server
    DOWNLOAD_STARTED,
    DOWNLOAD_ACK,
    DOWNLOAD_SIZE,
    DOWNLOAD_PROGRESS,
    DOWNLOAD_FINISHED,
    DOWNLOAD_ERROR,
    
    
    // SD Card events
    SD_CARD_OK,
    SD_CARD_ERR,
    //commands that can be selected in the options menu
    HELP,
    SETTINGS,
    
    ERROR,
    MDI_DISCONNECT;
}
