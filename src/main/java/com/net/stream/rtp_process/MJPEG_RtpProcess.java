/*
 * Reassembles JPEG-over-RTP payloads into complete JPEG images and hands them to a display
 * consumer. parsePacket reads each fragment's offset and sorts the packet by RTP timestamp into a
 * list of frames in progress, newest first, either opening a frame or extending one.
 * mergeDataToBuffer patches the quantizer tables and frame size into the header copy for the
 * offset-0 fragment, and copies each fragment's data after the header at its offset. When a
 * frame's sequence table reports it ready, it moves to BufferCtrl's single display slot and older
 * unfinished frames are recycled. A fixed pool of 15 RW_Buffer objects is shared by the packet
 * side and the display side; the display side takes frames through getAvailableDisplayBuffer and
 * must give each back with endCurrentDisplay. reset must run before any packet arrives, since it
 * creates the pool and the frame list that parsePacket reads.
 */
package com.net.stream.rtp_process;

import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Semaphore;

public class MJPEG_RtpProcess extends RtpProcess {
	
	static final boolean DEBUG_RTP = false; 
	
	static final int SOF_START = 136;
	static final int DQT_START = 2;
	/**
	 * Derived offsets: the luma table goes at 2+5=7 through 70 and the chroma table at 7+65=72
	 * through 135, each 64 bytes, written by mergeDataToBuffer for the offset-0 fragment.
	 */
	static final int ALUMA_QUANTIZER_INDEX_START = DQT_START + 5;
	static final int ACHROMA_QUANTIZER_INDEX_START = ALUMA_QUANTIZER_INDEX_START + 65;
	/**
	 * Height sits at 136+5=141 and width at 143, each written per frame as a two-byte big-endian
	 * short.
	 */
	static final int JPG_HEIGHT_INDEX = SOF_START + 5;
	static final int JPG_WIDTH_INDEX = JPG_HEIGHT_INDEX + 2;
	
	/**
	 * 15 buffers of 51200 bytes each; after the 589-byte header, 50611 bytes remain for fragment
	 * data, and a fragment running past that end throws inside mergeDataToBuffer and marks the
	 * frame bad.
	 */
	static final int STREAM_BUFFER_NUMBER = 15;
	static final int STREAM_BUFFER_SIZE = 50 * 1024;
	/**
	 * Template copied to the start of every RW_Buffer on reset; its length, 589, is also where
	 * fragment data begins, so fragment offset 0 lands at byte 589.
	 */
	static final byte[] JPG_HEADER = new byte[589];

	/**
	 * 64-entry base tables that MakeTables scales when a packet does not carry its own tables.
	 */
	public static final byte jpeg_luma_quantizer[] = 
		{ 16, 11, 12, 14, 12, 10, 16, 14,
		  13, 14, 18, 17, 16, 19, 24, 40,
		  26, 24, 22, 22, 24, 49, 35, 37,
		  29, 40, 58, 51, 61, 60, 57, 51,
		  56, 55, 64, 72, 92, 78, 64, 68,
		  87, 69, 55, 56, 80,109, 81, 87,
		  95, 98,103,104,103, 62, 77,113,
		  121,112,100,120, 92,101,103, 99};
	
	public static final byte jpeg_chroma_quantizer[] = 
		{ 17, 18, 18, 24, 21, 24, 47, 26, 
          26, 47, 99, 66, 56, 66, 99, 99, 
          99, 99, 99, 99, 99, 99, 99, 99,  
          99, 99, 99, 99, 99, 99, 99, 99, 
          99, 99, 99, 99, 99, 99, 99, 99, 
          99, 99, 99, 99, 99, 99, 99, 99, 
          99, 99, 99, 99, 99, 99, 99, 99, 
          99, 99, 99, 99, 99, 99, 99, 99};	
	
	// Fixed JPEG header (SOI, DQT, SOF0, DHT, SOS); quantizer tables and frame size are patched per frame
	static {
		JPG_HEADER[0] = (byte) 0xFF; JPG_HEADER[1] = (byte) 0xD8; JPG_HEADER[2] = (byte) 0xFF; JPG_HEADER[3] = (byte) 0xDB; JPG_HEADER[4] = (byte) 0x00; JPG_HEADER[5] = (byte) 0x84;
		JPG_HEADER[71] = (byte) 0x01;
		JPG_HEADER[136] = (byte) 0xFF; JPG_HEADER[137] = (byte) 0xC0; JPG_HEADER[138] = (byte) 0x00; JPG_HEADER[139] = (byte) 0x11; JPG_HEADER[140] = (byte) 0x08;
		JPG_HEADER[145] = (byte) 0x03; JPG_HEADER[146] = (byte) 0x01; JPG_HEADER[147] = (byte) 0x22; JPG_HEADER[148] = (byte) 0x00; JPG_HEADER[149] = (byte) 0x02; JPG_HEADER[150] = (byte) 0x11; JPG_HEADER[151] = (byte) 0x01;
		JPG_HEADER[152] = (byte) 0x03; JPG_HEADER[153] = (byte) 0x11; JPG_HEADER[154] = (byte) 0x01; JPG_HEADER[155] = (byte) 0xFF; JPG_HEADER[156] = (byte) 0xC4; JPG_HEADER[157] = (byte) 0x01; JPG_HEADER[158] = (byte) 0xA2; JPG_HEADER[159] = (byte) 0x00;
		JPG_HEADER[161] = (byte) 0x01; JPG_HEADER[162] = (byte) 0x05; JPG_HEADER[163] = (byte) 0x01; JPG_HEADER[164] = (byte) 0x01; JPG_HEADER[165] = (byte) 0x01; JPG_HEADER[166] = (byte) 0x01;
		JPG_HEADER[167] = (byte) 0x01; JPG_HEADER[168] = (byte) 0x01; JPG_HEADER[169] = (byte) 0x00; JPG_HEADER[170] = (byte) 0x00; JPG_HEADER[171] = (byte) 0x00; JPG_HEADER[172] = (byte) 0x00;
		JPG_HEADER[173] = (byte) 0x00; JPG_HEADER[174] = (byte) 0x00; JPG_HEADER[175] = (byte) 0x00; JPG_HEADER[176] = (byte) 0x00; JPG_HEADER[177] = (byte) 0x01; JPG_HEADER[178] = (byte) 0x02;
		JPG_HEADER[179] = (byte) 0x03; JPG_HEADER[180] = (byte) 0x04; JPG_HEADER[181] = (byte) 0x05; JPG_HEADER[182] = (byte) 0x06; JPG_HEADER[183] = (byte) 0x07; JPG_HEADER[184] = (byte) 0x08;
		JPG_HEADER[185] = (byte) 0x09; JPG_HEADER[186] = (byte) 0x0A; JPG_HEADER[187] = (byte) 0x0B; JPG_HEADER[188] = (byte) 0x10; JPG_HEADER[189] = (byte) 0x00; JPG_HEADER[190] = (byte) 0x02;
		JPG_HEADER[191] = (byte) 0x01; JPG_HEADER[192] = (byte) 0x03; JPG_HEADER[193] = (byte) 0x03; JPG_HEADER[194] = (byte) 0x02; JPG_HEADER[195] = (byte) 0x04; JPG_HEADER[196] = (byte) 0x03;
		JPG_HEADER[197] = (byte) 0x05; JPG_HEADER[198] = (byte) 0x05; JPG_HEADER[199] = (byte) 0x04; JPG_HEADER[200] = (byte) 0x04; JPG_HEADER[201] = (byte) 0x00; JPG_HEADER[202] = (byte) 0x00;
		JPG_HEADER[203] = (byte) 0x01; JPG_HEADER[204] = (byte) 0x7D; JPG_HEADER[205] = (byte) 0x01; JPG_HEADER[206] = (byte) 0x02; JPG_HEADER[207] = (byte) 0x03; JPG_HEADER[208] = (byte) 0x00;
		JPG_HEADER[209] = (byte) 0x04; JPG_HEADER[210] = (byte) 0x11; JPG_HEADER[211] = (byte) 0x05; JPG_HEADER[212] = (byte) 0x12; JPG_HEADER[213] = (byte) 0x21; JPG_HEADER[214] = (byte) 0x31;
		JPG_HEADER[215] = (byte) 0x41; JPG_HEADER[216] = (byte) 0x06; JPG_HEADER[217] = (byte) 0x13; JPG_HEADER[218] = (byte) 0x51; JPG_HEADER[219] = (byte) 0x61; JPG_HEADER[220] = (byte) 0x07;
		JPG_HEADER[221] = (byte) 0x22; JPG_HEADER[222] = (byte) 0x71; JPG_HEADER[223] = (byte) 0x14; JPG_HEADER[224] = (byte) 0x32; JPG_HEADER[225] = (byte) 0x81; JPG_HEADER[226] = (byte) 0x91;
		JPG_HEADER[227] = (byte) 0xA1; JPG_HEADER[228] = (byte) 0x08; JPG_HEADER[229] = (byte) 0x23; JPG_HEADER[230] = (byte) 0x42; JPG_HEADER[231] = (byte) 0xB1; JPG_HEADER[232] = (byte) 0xC1;
		JPG_HEADER[233] = (byte) 0x15; JPG_HEADER[234] = (byte) 0x52; JPG_HEADER[235] = (byte) 0xD1; JPG_HEADER[236] = (byte) 0xF0; JPG_HEADER[237] = (byte) 0x24; JPG_HEADER[238] = (byte) 0x33;
		JPG_HEADER[239] = (byte) 0x62; JPG_HEADER[240] = (byte) 0x72; JPG_HEADER[241] = (byte) 0x82; JPG_HEADER[242] = (byte) 0x09; JPG_HEADER[243] = (byte) 0x0A; JPG_HEADER[244] = (byte) 0x16;
		JPG_HEADER[245] = (byte) 0x17; JPG_HEADER[246] = (byte) 0x18; JPG_HEADER[247] = (byte) 0x19; JPG_HEADER[248] = (byte) 0x1A; JPG_HEADER[249] = (byte) 0x25; JPG_HEADER[250] = (byte) 0x26;
		JPG_HEADER[251] = (byte) 0x27; JPG_HEADER[252] = (byte) 0x28; JPG_HEADER[253] = (byte) 0x29; JPG_HEADER[254] = (byte) 0x2A; JPG_HEADER[255] = (byte) 0x34; JPG_HEADER[256] = (byte) 0x35;
		JPG_HEADER[257] = (byte) 0x36; JPG_HEADER[258] = (byte) 0x37; JPG_HEADER[259] = (byte) 0x38; JPG_HEADER[260] = (byte) 0x39; JPG_HEADER[261] = (byte) 0x3A; JPG_HEADER[262] = (byte) 0x43;
		JPG_HEADER[263] = (byte) 0x44; JPG_HEADER[264] = (byte) 0x45; JPG_HEADER[265] = (byte) 0x46; JPG_HEADER[266] = (byte) 0x47; JPG_HEADER[267] = (byte) 0x48; JPG_HEADER[268] = (byte) 0x49;
		JPG_HEADER[269] = (byte) 0x4A; JPG_HEADER[270] = (byte) 0x53; JPG_HEADER[271] = (byte) 0x54; JPG_HEADER[272] = (byte) 0x55; JPG_HEADER[273] = (byte) 0x56; JPG_HEADER[274] = (byte) 0x57;
		JPG_HEADER[275] = (byte) 0x58; JPG_HEADER[276] = (byte) 0x59; JPG_HEADER[277] = (byte) 0x5A; JPG_HEADER[278] = (byte) 0x63; JPG_HEADER[279] = (byte) 0x64; JPG_HEADER[280] = (byte) 0x65;
		JPG_HEADER[281] = (byte) 0x66; JPG_HEADER[282] = (byte) 0x67; JPG_HEADER[283] = (byte) 0x68; JPG_HEADER[284] = (byte) 0x69; JPG_HEADER[285] = (byte) 0x6A; JPG_HEADER[286] = (byte) 0x73;
		JPG_HEADER[287] = (byte) 0x74; JPG_HEADER[288] = (byte) 0x75; JPG_HEADER[289] = (byte) 0x76; JPG_HEADER[290] = (byte) 0x77; JPG_HEADER[291] = (byte) 0x78; JPG_HEADER[292] = (byte) 0x79;
		JPG_HEADER[293] = (byte) 0x7A; JPG_HEADER[294] = (byte) 0x83; JPG_HEADER[295] = (byte) 0x84; JPG_HEADER[296] = (byte) 0x85; JPG_HEADER[297] = (byte) 0x86; JPG_HEADER[298] = (byte) 0x87;
		JPG_HEADER[299] = (byte) 0x88; JPG_HEADER[300] = (byte) 0x89; JPG_HEADER[301] = (byte) 0x8A; JPG_HEADER[302] = (byte) 0x92; JPG_HEADER[303] = (byte) 0x93; JPG_HEADER[304] = (byte) 0x94;
		JPG_HEADER[305] = (byte) 0x95; JPG_HEADER[306] = (byte) 0x96; JPG_HEADER[307] = (byte) 0x97; JPG_HEADER[308] = (byte) 0x98; JPG_HEADER[309] = (byte) 0x99; JPG_HEADER[310] = (byte) 0x9A;
		JPG_HEADER[311] = (byte) 0xA2; JPG_HEADER[312] = (byte) 0xA3; JPG_HEADER[313] = (byte) 0xA4; JPG_HEADER[314] = (byte) 0xA5; JPG_HEADER[315] = (byte) 0xA6; JPG_HEADER[316] = (byte) 0xA7;
		JPG_HEADER[317] = (byte) 0xA8; JPG_HEADER[318] = (byte) 0xA9; JPG_HEADER[319] = (byte) 0xAA; JPG_HEADER[320] = (byte) 0xB2; JPG_HEADER[321] = (byte) 0xB3; JPG_HEADER[322] = (byte) 0xB4;
		JPG_HEADER[323] = (byte) 0xB5; JPG_HEADER[324] = (byte) 0xB6; JPG_HEADER[325] = (byte) 0xB7; JPG_HEADER[326] = (byte) 0xB8; JPG_HEADER[327] = (byte) 0xB9; JPG_HEADER[328] = (byte) 0xBA;
		JPG_HEADER[329] = (byte) 0xC2; JPG_HEADER[330] = (byte) 0xC3; JPG_HEADER[331] = (byte) 0xC4; JPG_HEADER[332] = (byte) 0xC5; JPG_HEADER[333] = (byte) 0xC6; JPG_HEADER[334] = (byte) 0xC7;
		JPG_HEADER[335] = (byte) 0xC8; JPG_HEADER[336] = (byte) 0xC9; JPG_HEADER[337] = (byte) 0xCA; JPG_HEADER[338] = (byte) 0xD2; JPG_HEADER[339] = (byte) 0xD3; JPG_HEADER[340] = (byte) 0xD4;
		JPG_HEADER[341] = (byte) 0xD5; JPG_HEADER[342] = (byte) 0xD6; JPG_HEADER[343] = (byte) 0xD7; JPG_HEADER[344] = (byte) 0xD8; JPG_HEADER[345] = (byte) 0xD9; JPG_HEADER[346] = (byte) 0xDA;
		JPG_HEADER[347] = (byte) 0xE1; JPG_HEADER[348] = (byte) 0xE2; JPG_HEADER[349] = (byte) 0xE3; JPG_HEADER[350] = (byte) 0xE4; JPG_HEADER[351] = (byte) 0xE5; JPG_HEADER[352] = (byte) 0xE6;
		JPG_HEADER[353] = (byte) 0xE7; JPG_HEADER[354] = (byte) 0xE8; JPG_HEADER[355] = (byte) 0xE9; JPG_HEADER[356] = (byte) 0xEA; JPG_HEADER[357] = (byte) 0xF1; JPG_HEADER[358] = (byte) 0xF2;
		JPG_HEADER[359] = (byte) 0xF3; JPG_HEADER[360] = (byte) 0xF4; JPG_HEADER[361] = (byte) 0xF5; JPG_HEADER[362] = (byte) 0xF6; JPG_HEADER[363] = (byte) 0xF7; JPG_HEADER[364] = (byte) 0xF8;
		JPG_HEADER[365] = (byte) 0xF9; JPG_HEADER[366] = (byte) 0xFA; JPG_HEADER[367] = (byte) 0x01; JPG_HEADER[368] = (byte) 0x00; JPG_HEADER[369] = (byte) 0x03; JPG_HEADER[370] = (byte) 0x01;
		JPG_HEADER[371] = (byte) 0x01; JPG_HEADER[372] = (byte) 0x01; JPG_HEADER[373] = (byte) 0x01; JPG_HEADER[374] = (byte) 0x01; JPG_HEADER[375] = (byte) 0x01; JPG_HEADER[376] = (byte) 0x01;
		JPG_HEADER[377] = (byte) 0x01; JPG_HEADER[378] = (byte) 0x01; JPG_HEADER[379] = (byte) 0x00; JPG_HEADER[380] = (byte) 0x00; JPG_HEADER[381] = (byte) 0x00; JPG_HEADER[382] = (byte) 0x00;
		JPG_HEADER[383] = (byte) 0x00; JPG_HEADER[384] = (byte) 0x00; JPG_HEADER[385] = (byte) 0x01; JPG_HEADER[386] = (byte) 0x02; JPG_HEADER[387] = (byte) 0x03; JPG_HEADER[388] = (byte) 0x04;
		JPG_HEADER[389] = (byte) 0x05; JPG_HEADER[390] = (byte) 0x06; JPG_HEADER[391] = (byte) 0x07; JPG_HEADER[392] = (byte) 0x08; JPG_HEADER[393] = (byte) 0x09; JPG_HEADER[394] = (byte) 0x0A;
		JPG_HEADER[395] = (byte) 0x0B; JPG_HEADER[396] = (byte) 0x11; JPG_HEADER[397] = (byte) 0x00; JPG_HEADER[398] = (byte) 0x02; JPG_HEADER[399] = (byte) 0x01; JPG_HEADER[400] = (byte) 0x02;
		JPG_HEADER[401] = (byte) 0x04; JPG_HEADER[402] = (byte) 0x04; JPG_HEADER[403] = (byte) 0x03; JPG_HEADER[404] = (byte) 0x04; JPG_HEADER[405] = (byte) 0x07; JPG_HEADER[406] = (byte) 0x05;
		JPG_HEADER[407] = (byte) 0x04; JPG_HEADER[408] = (byte) 0x04; JPG_HEADER[409] = (byte) 0x00; JPG_HEADER[410] = (byte) 0x01; JPG_HEADER[411] = (byte) 0x02; JPG_HEADER[412] = (byte) 0x77;
		JPG_HEADER[413] = (byte) 0x00; JPG_HEADER[414] = (byte) 0x01; JPG_HEADER[415] = (byte) 0x02; JPG_HEADER[416] = (byte) 0x03; JPG_HEADER[417] = (byte) 0x11; JPG_HEADER[418] = (byte) 0x04;
		JPG_HEADER[419] = (byte) 0x05; JPG_HEADER[420] = (byte) 0x21; JPG_HEADER[421] = (byte) 0x31; JPG_HEADER[422] = (byte) 0x06; JPG_HEADER[423] = (byte) 0x12; JPG_HEADER[424] = (byte) 0x41;
		JPG_HEADER[425] = (byte) 0x51; JPG_HEADER[426] = (byte) 0x07; JPG_HEADER[427] = (byte) 0x61; JPG_HEADER[428] = (byte) 0x71; JPG_HEADER[429] = (byte) 0x13; JPG_HEADER[430] = (byte) 0x22;
		JPG_HEADER[431] = (byte) 0x32; JPG_HEADER[432] = (byte) 0x81; JPG_HEADER[433] = (byte) 0x08; JPG_HEADER[434] = (byte) 0x14; JPG_HEADER[435] = (byte) 0x42; JPG_HEADER[436] = (byte) 0x91;
		JPG_HEADER[437] = (byte) 0xA1; JPG_HEADER[438] = (byte) 0xB1; JPG_HEADER[439] = (byte) 0xC1; JPG_HEADER[440] = (byte) 0x09; JPG_HEADER[441] = (byte) 0x23; JPG_HEADER[442] = (byte) 0x33;
		JPG_HEADER[443] = (byte) 0x52; JPG_HEADER[444] = (byte) 0xF0; JPG_HEADER[445] = (byte) 0x15; JPG_HEADER[446] = (byte) 0x62; JPG_HEADER[447] = (byte) 0x72; JPG_HEADER[448] = (byte) 0xD1;
		JPG_HEADER[449] = (byte) 0x0A; JPG_HEADER[450] = (byte) 0x16; JPG_HEADER[451] = (byte) 0x24; JPG_HEADER[452] = (byte) 0x34; JPG_HEADER[453] = (byte) 0xE1; JPG_HEADER[454] = (byte) 0x25;
		JPG_HEADER[455] = (byte) 0xF1; JPG_HEADER[456] = (byte) 0x17; JPG_HEADER[457] = (byte) 0x18; JPG_HEADER[458] = (byte) 0x19; JPG_HEADER[459] = (byte) 0x1A; JPG_HEADER[460] = (byte) 0x26;
		JPG_HEADER[461] = (byte) 0x27; JPG_HEADER[462] = (byte) 0x28; JPG_HEADER[463] = (byte) 0x29; JPG_HEADER[464] = (byte) 0x2A; JPG_HEADER[465] = (byte) 0x35; JPG_HEADER[466] = (byte) 0x36;
		JPG_HEADER[467] = (byte) 0x37; JPG_HEADER[468] = (byte) 0x38; JPG_HEADER[469] = (byte) 0x39; JPG_HEADER[470] = (byte) 0x3A; JPG_HEADER[471] = (byte) 0x43; JPG_HEADER[472] = (byte) 0x44;
		JPG_HEADER[473] = (byte) 0x45; JPG_HEADER[474] = (byte) 0x46; JPG_HEADER[475] = (byte) 0x47; JPG_HEADER[476] = (byte) 0x48; JPG_HEADER[477] = (byte) 0x49; JPG_HEADER[478] = (byte) 0x4A;
		JPG_HEADER[479] = (byte) 0x53; JPG_HEADER[480] = (byte) 0x54; JPG_HEADER[481] = (byte) 0x55; JPG_HEADER[482] = (byte) 0x56; JPG_HEADER[483] = (byte) 0x57; JPG_HEADER[484] = (byte) 0x58;
		JPG_HEADER[485] = (byte) 0x59; JPG_HEADER[486] = (byte) 0x5A; JPG_HEADER[487] = (byte) 0x63; JPG_HEADER[488] = (byte) 0x64; JPG_HEADER[489] = (byte) 0x65; JPG_HEADER[490] = (byte) 0x66;
		JPG_HEADER[491] = (byte) 0x67; JPG_HEADER[492] = (byte) 0x68; JPG_HEADER[493] = (byte) 0x69; JPG_HEADER[494] = (byte) 0x6A; JPG_HEADER[495] = (byte) 0x73; JPG_HEADER[496] = (byte) 0x74;
		JPG_HEADER[497] = (byte) 0x75; JPG_HEADER[498] = (byte) 0x76; JPG_HEADER[499] = (byte) 0x77; JPG_HEADER[500] = (byte) 0x78; JPG_HEADER[501] = (byte) 0x79; JPG_HEADER[502] = (byte) 0x7A;
		JPG_HEADER[503] = (byte) 0x82; JPG_HEADER[504] = (byte) 0x83; JPG_HEADER[505] = (byte) 0x84; JPG_HEADER[506] = (byte) 0x85; JPG_HEADER[507] = (byte) 0x86; JPG_HEADER[508] = (byte) 0x87;
		JPG_HEADER[509] = (byte) 0x88; JPG_HEADER[510] = (byte) 0x89; JPG_HEADER[511] = (byte) 0x8A; JPG_HEADER[512] = (byte) 0x92; JPG_HEADER[513] = (byte) 0x93; JPG_HEADER[514] = (byte) 0x94;
		JPG_HEADER[515] = (byte) 0x95; JPG_HEADER[516] = (byte) 0x96; JPG_HEADER[517] = (byte) 0x97; JPG_HEADER[518] = (byte) 0x98; JPG_HEADER[519] = (byte) 0x99; JPG_HEADER[520] = (byte) 0x9A;
		JPG_HEADER[521] = (byte) 0xA2; JPG_HEADER[522] = (byte) 0xA3; JPG_HEADER[523] = (byte) 0xA4; JPG_HEADER[524] = (byte) 0xA5; JPG_HEADER[525] = (byte) 0xA6; JPG_HEADER[526] = (byte) 0xA7;
		JPG_HEADER[527] = (byte) 0xA8; JPG_HEADER[528] = (byte) 0xA9; JPG_HEADER[529] = (byte) 0xAA; JPG_HEADER[530] = (byte) 0xB2; JPG_HEADER[531] = (byte) 0xB3; JPG_HEADER[532] = (byte) 0xB4;
		JPG_HEADER[533] = (byte) 0xB5; JPG_HEADER[534] = (byte) 0xB6; JPG_HEADER[535] = (byte) 0xB7; JPG_HEADER[536] = (byte) 0xB8; JPG_HEADER[537] = (byte) 0xB9; JPG_HEADER[538] = (byte) 0xBA;
		JPG_HEADER[539] = (byte) 0xC2; JPG_HEADER[540] = (byte) 0xC3; JPG_HEADER[541] = (byte) 0xC4; JPG_HEADER[542] = (byte) 0xC5; JPG_HEADER[543] = (byte) 0xC6; JPG_HEADER[544] = (byte) 0xC7;
		JPG_HEADER[545] = (byte) 0xC8; JPG_HEADER[546] = (byte) 0xC9; JPG_HEADER[547] = (byte) 0xCA; JPG_HEADER[548] = (byte) 0xD2; JPG_HEADER[549] = (byte) 0xD3; JPG_HEADER[550] = (byte) 0xD4;
		JPG_HEADER[551] = (byte) 0xD5; JPG_HEADER[552] = (byte) 0xD6; JPG_HEADER[553] = (byte) 0xD7; JPG_HEADER[554] = (byte) 0xD8; JPG_HEADER[555] = (byte) 0xD9; JPG_HEADER[556] = (byte) 0xDA;
		JPG_HEADER[557] = (byte) 0xE2; JPG_HEADER[558] = (byte) 0xE3; JPG_HEADER[559] = (byte) 0xE4; JPG_HEADER[560] = (byte) 0xE5; JPG_HEADER[561] = (byte) 0xE6; JPG_HEADER[562] = (byte) 0xE7;
		JPG_HEADER[563] = (byte) 0xE8; JPG_HEADER[564] = (byte) 0xE9; JPG_HEADER[565] = (byte) 0xEA; JPG_HEADER[566] = (byte) 0xF2; JPG_HEADER[567] = (byte) 0xF3; JPG_HEADER[568] = (byte) 0xF4;
		JPG_HEADER[569] = (byte) 0xF5; JPG_HEADER[570] = (byte) 0xF6; JPG_HEADER[571] = (byte) 0xF7; JPG_HEADER[572] = (byte) 0xF8; JPG_HEADER[573] = (byte) 0xF9; JPG_HEADER[574] = (byte) 0xFA;
		JPG_HEADER[575] = (byte) 0xFF; JPG_HEADER[576] = (byte) 0xDA; JPG_HEADER[577] = (byte) 0x00; JPG_HEADER[578] = (byte) 0x0C; JPG_HEADER[579] = (byte) 0x03; JPG_HEADER[580] = (byte) 0x01;
		JPG_HEADER[581] = (byte) 0x00; JPG_HEADER[582] = (byte) 0x02; JPG_HEADER[583] = (byte) 0x11; JPG_HEADER[584] = (byte) 0x03; JPG_HEADER[585] = (byte) 0x11; JPG_HEADER[586] = (byte) 0x00;
		JPG_HEADER[587] = (byte) 0x3F; JPG_HEADER[588] = (byte) 0x00; 	
		
	}
		
	/**
	 * Created only by reset; while it is null, getAvailableDisplayBuffer returns null.
	 */
	BufferCtrl bufferCtrl = null;
	int mPrevCount = 0;
	
	public MJPEG_RtpProcess(int payloadType) {
		super(26);
	}

	@Override
	public void reset() {
		// Lazy: only the first call builds the pool and the list, and later calls leave frames in
		// progress and pooled buffers as they are.
		if(bufferCtrl == null) {
			bufferCtrl = new BufferCtrl();
			bufferCtrl.Init();
		}
		
		if(frames == null) {
			frames = new LinkedList<RW_Buffer>();
		}		
	}

	@Override
	public boolean pause(boolean enter) {
		reset();
		return true;
	}
	
	/**
	 * Frames being assembled, ordered by RTP timestamp with the newest at index 0; addNewFrame
	 * caps it at 10 entries.
	 */
	LinkedList<RW_Buffer> frames;
	
	/**
	 * Takes a buffer from the pool, stamps it with the packet timestamp, inserts it at position
	 * and merges the packet into it; with the pool empty the packet is dropped. If the insert
	 * grows the list to 11, the entry at index 10, the oldest, goes back to the pool, e.g.
	 * inserting at 0 into a full list evicts what had been index 9.
	 */
	private void addNewFrame(int position, RTP_Header header, 
			ByteBuffer data, int sequenceIndex) {
		
		RW_Buffer workingFrame = bufferCtrl.getAvailableBufferForReadPacket();
		if (workingFrame == null) {
			Log.d("RTP", "No buffer available");
			return;
		}
		
		workingFrame.setTimeStamp(header.timeStamp);
		frames.add(position, workingFrame);
		// mergeToFrame sets the start of the sequence table for the offset-0 packet, and hands a
		// frame that this one packet completes to the display.
		mergeToFrame(position, header, data, sequenceIndex);
		
		if(frames.size() > 10) {
			RW_Buffer tmp = frames.remove(10);
			bufferCtrl.setEndWrite(tmp);
			tmp.reset();
		}
		
	}
	
	/**
	 * Merges the packet into frames[position] and, once the sequence table says all fragments are
	 * in, finishes the frame: a frame marked bad is recycled, otherwise it goes to the display
	 * slot, and either way it leaves the list.
	 */
	private void mergeToFrame(int position, RTP_Header header, 
			ByteBuffer data, int index) {
		RW_Buffer workingFrame = frames.get(position);
		if (index == 0) {
			workingFrame.sequenceTable.setStartIndex(header.getSequenceIndex());
		}
		
		mergeDataToBuffer(workingFrame, header, data, index);
		
		if(workingFrame.isFrameReady()) {
			// Frames after position are older and are returned to the pool unfinished; removing
			// from the tail keeps position pointing at the ready frame.
			for(int i = frames.size() - 1; i > position; i--) {
				RW_Buffer tmp = frames.remove(i);
				bufferCtrl.setEndWrite(tmp);
			}
			
			if(workingFrame.isBadFrame()) {
				frames.remove(workingFrame);
				bufferCtrl.setEndWrite(workingFrame);
				return;
			}
			
			bufferCtrl.setAvailableToDisplay(workingFrame);
			frames.remove(workingFrame);
		}
		
	}
	
	/**
	 * Counts packets dropped as too old while 10 frames are open; cleared only when an older
	 * packet finds its place or the count reaches 30.
	 */
	int skipCount = 0;
	
	@Override
	boolean parsePacket(RTP_Header header, ByteBuffer data) {
		boolean beenProcessed = false;
		long header_timestamp = header.getTimeStamp();
		// low 24 bits of the JPEG payload header hold the fragment offset
		int sequenceIndex = data.getInt() & 0xFFFFFF;
		header.getSequenceIndex();
		
		long currTimeStamp = -1;
		if(frames.size() > 0) {
			currTimeStamp = frames.get(0).timeStamp;
		}
				
		if (frames.size() == 0) {			
			addNewFrame(0, header, data, sequenceIndex);	
		} else if( currTimeStamp == -1 && frames.size() == 1) {
			// A lone frame still holding the -1 reset timestamp adopts this packet's timestamp and
			// takes its data.
			frames.get(0).setTimeStamp(header_timestamp);
			mergeToFrame(0, header, data, sequenceIndex);
		} else if (currTimeStamp < header_timestamp) {			
		
			addNewFrame(0, header, data, sequenceIndex);
			
		} else if (currTimeStamp == header_timestamp) {			
		
			mergeToFrame(0, header, data, sequenceIndex);
											
		} else if (currTimeStamp > header_timestamp) {
			
			// Scans from index 1 toward the oldest for the first frame not newer than the packet:
			// an equal timestamp joins it, a smaller one means the packet's frame falls between
			// two, so a new frame is inserted before it. E.g. list 300, 200, 100 and packet 150:
			// 200 is skipped, 100 is smaller, so the new frame goes in at index 2.
			for(int i = 1; i < frames.size(); i++) {
				if(frames.get(i).timeStamp > header_timestamp) {
					continue;
				}
				
				beenProcessed = true;
				
				if(frames.get(i).timeStamp < header_timestamp) {
					
					addNewFrame(i, header, data, sequenceIndex);
									
				} else {
					
					mergeToFrame(i, header, data, sequenceIndex);										
					
				}
				
				break;
			}
						
			// Older than every frame in progress: appended while fewer than 10 frames, the most
			// addNewFrame keeps, are open. Otherwise the packet is dropped, and 30 such drops in a
			// row return all frames to the pool, so the next packet starts a fresh list.
			if(beenProcessed == false) {
										
				if(frames.size() < 10) {
					
					addNewFrame(frames.size(), header, data, sequenceIndex);
					return true;
					
				} else {	
				
					skipCount++;
					
					if (skipCount >= 30) {
						skipCount = 0;
						for(int i = frames.size() - 1; i >= 0; i--) {
							RW_Buffer buf = frames.remove(i);
							bufferCtrl.setEndWrite(buf);
						}
					}
					
				}
				
			} else {
								
				skipCount = 0;
			}
		}
		
		return true;
	}



	/**
	 * Reads the rest of the payload header: one skipped byte, the quantizer byte Q, then width and
	 * height in units of 8 pixels, e.g. 80 and 60 give 640 x 480. Only the offset-0 fragment
	 * patches the header. Any exception, such as a short packet or data past the buffer end, marks
	 * the frame bad instead of propagating, so mergeToFrame recycles it rather than displaying it
	 * once it is ready.
	 */
	void mergeDataToBuffer(RW_Buffer buffer, RTP_Header header, 
									ByteBuffer data, int index) {
		
		if (buffer == null) {
			return;
		}
		try {
			
			// The packet is recorded in the sequence table before any payload byte is read, so a
			// fragment that fails below is still recorded.
			buffer.sequenceTable.addSequence(header);
		
			byte[]	jpgQuantizer = new byte[64];
			byte[] chromaQuantizer = new byte[64];
			data.get();
			short quantizerPrecision = (short) data.get();
			short jpgWidth = (short) ((data.get() & 0xFF) * 8);
			short jpgHeight = (short) ((data.get() & 0xFF) * 8);
			
			ByteBuffer content = buffer.getBuffer();
			
			if (index == 0) {
				
				// The byte was sign-extended; adding 256 maps e.g. -128 back to 128.
				if(quantizerPrecision < 0) {
					quantizerPrecision += 256;
				}
				content.putShort((short) JPG_WIDTH_INDEX, (short) jpgWidth);
				content.putShort((short) JPG_HEIGHT_INDEX, (short) jpgHeight);
				
				// Q of 128 or more means the tables come in the packet: two bytes and a short are
				// skipped, then 64 luma and 64 chroma bytes are read; a lower Q builds them with
				// MakeTables.
				if (quantizerPrecision > 127) {
					data.get();
					data.get();
					data.getShort();
		
					data.get(jpgQuantizer, 0, jpgQuantizer.length);
					data.get(chromaQuantizer, 0, chromaQuantizer.length);
				} else {
					this.MakeTables(quantizerPrecision, jpgQuantizer, chromaQuantizer);
				}
				
				content.position(ALUMA_QUANTIZER_INDEX_START);
				content.put(jpgQuantizer); 
				content.position(ACHROMA_QUANTIZER_INDEX_START);
				content.put(chromaQuantizer);	
				content.position(JPG_HEADER.length);
								
			}
			// Bytes left after the payload header and any tables; zero or less copies nothing.
			// Copying from data.array() at data.position() treats positions as indexes into the
			// backing array. E.g. fragment offset 1400 with 1000 bytes left fills buffer bytes
			// 1989 to 2988.
			int remainLength = header.getPacketLength() - data.position();
			
			if (remainLength > 0) {				
				content.position(JPG_HEADER.length + index);
				content.put(data.array(), data.position(), remainLength);				
			}
							
		} catch (Exception e) {
			buffer.setBadFrame();				
			
		}
	}
	


	/**
	 * Scales the base tables by quality q clamped to 1..99: below 50 the scale is 5000/q percent,
	 * otherwise 200-2q, and each entry becomes (base*scale+50)/100 held to 1..255. E.g. q=50 gives
	 * scale 100, so 16 stays 16; q=25 gives 200, so 16 becomes 32; q=0 clamps to 1 with scale
	 * 5000, so 16 gives 800 and is cut to 255. Values above 127 are stored as their unsigned byte,
	 * e.g. 255 as 0xFF.
	 */
	void MakeTables(int q, byte[] lqt, byte[] cqt) 
	{
	  int	factor = q;
	  int i, temp;

	  if (factor < 1) factor = 1;
	  if (factor > 99) factor = 99;
	  if (q < 50)
		q = 5000 / factor;
	  else
		q = 200 - factor*2;

	  for (i=0; i < 64; i++) {
		temp = ((int) jpeg_luma_quantizer[i] * q + 50) / 100;
		/* limit the values to the valid range */
		if (temp <= 0) temp = 1;
		if (temp > 255) temp = 255;
		lqt[i] = (byte)temp;

		temp = ((int) jpeg_chroma_quantizer[i] * q + 50) / 100;
		/* limit the values to the valid range */
		if (temp <= 0) temp = 1;
		if (temp > 255) temp = 255;
		cqt[i] = (byte)temp;
	  }
	}

	
	/**
	 * Blocks until BufferCtrl hands over a completed frame, then returns the whole 51200-byte
	 * backing array with the header, so the array length is not the image length. Returns null
	 * before reset, on interrupt, or when another waiting thread took the frame. The buffer stays
	 * out of the pool, held in currOutputBuffer, until endCurrentDisplay.
	 */
	public byte[] getAvailableDisplayBuffer() {
		byte[] buf = null;		
		if(bufferCtrl != null) {
			currOutputBuffer = bufferCtrl.getAvailableBufferForDisplay();
			if (currOutputBuffer != null) {
				buf = currOutputBuffer.getBuffer().array();
			}		
		}
		return buf;
	}
	RW_Buffer currOutputBuffer = null;
	/**
	 * Returns the displayed buffer to the pool and clears the field, so a second call does
	 * nothing.
	 */
	public void endCurrentDisplay() {
		if (currOutputBuffer != null) {
			bufferCtrl.endDisplay(currOutputBuffer);
			currOutputBuffer = null;
		}		
	}

	/**
	 * One pooled frame buffer and its state. States move WAIT_WRITE to BEEN_WRITE by lock, then to
	 * END_WRITE or WAIT_DISPLAY, then BEEN_DISPLAY and END_DISPLAY; unlock returns any state
	 * except BEEN_WRITE and BEEN_DISPLAY to WAIT_WRITE.
	 */
	class RW_Buffer {
		public static final int INVALID = 0;
		public static final int WAIT_WRITE = 1;
		public static final int BEEN_WRITE = 2;
		public static final int END_WRITE = 3;
		public static final int WAIT_DISPLAY = 4;
		public static final int BEEN_DISPLAY = 5;
		public static final int END_DISPLAY = 6;
		
		ByteBuffer buffer;
		SequenceTable sequenceTable;
		
		/**
		 * Allocates a big-endian buffer, so putShort writes width and height high byte first, then
		 * resets it.
		 */
		public void init(int theIndex) {						
			buffer = ByteBuffer.allocate(STREAM_BUFFER_SIZE);
			buffer.order(ByteOrder.BIG_ENDIAN);
			sequenceTable = new SequenceTable();
			reset();
		}
		
		/**
		 * Leaves the position at 589, just after the header copy, and clears the bad flag and
		 * timestamp so the buffer starts as a fresh frame.
		 */
		public void reset() {
			buffer.position(0);
			buffer.clear();
			buffer.put(JPG_HEADER);
			state = WAIT_WRITE;
			sequenceTable.reset();
			badFrame = false;
			timeStamp = -1;
		}
		
		public void term() {			
			buffer = null;
			sequenceTable = null;
			state = INVALID;
		}
		
		/**
		 * Succeeds only from WAIT_WRITE; getAvailableBufferForReadPacket calls it right after
		 * reset, which sets that state.
		 */
		public boolean lock() {
			boolean retValue = false;
			synchronized (state) {
				if (state == WAIT_WRITE) {
					state = BEEN_WRITE;
					retValue = true;
				}
			}
			return retValue;
		}
		
		public boolean unlock() {
			boolean retValue = true;
			
			synchronized (state) {
				if (state != BEEN_WRITE && state != BEEN_DISPLAY) {
					state = WAIT_WRITE;
				} else {
					retValue = false;
				}
			}
			return retValue;
		}

		/**
		 * Only a buffer being written moves to END_WRITE; any other state is kept and false is
		 * returned.
		 */
		public boolean setEndWrite() {
			boolean retValue = true;
			
			synchronized (state) {
				if (state != BEEN_WRITE) {
					retValue = false;
				} else {
					state = END_WRITE;
				}
			}
			return retValue;
		}
		
		public boolean setWaitDisplay() {
			boolean retValue = true;
			
			synchronized (state) {
				if (state != BEEN_WRITE) {
					retValue = false;
				} else {
					state = WAIT_DISPLAY;
				}
			}			
			return retValue;
		}
		
		/**
		 * Moves to BEEN_DISPLAY whatever the prior state, returning false when it was not
		 * WAIT_DISPLAY; setEndDisplay below works the same way for END_DISPLAY.
		 */
		public boolean setForDisplay() {
			boolean retValue = true;
			synchronized (state) {
				if (state != WAIT_DISPLAY) {
					retValue = false;				
				}
				state = BEEN_DISPLAY;				
			}
			return retValue;
			
		}
		
		public boolean setEndDisplay() {
			boolean retValue = true;
			synchronized (state) {
				if (state != BEEN_DISPLAY) {
					retValue = false;				
				}
				state = END_DISPLAY;				
			}
			return retValue;	
		}
		
		public ByteBuffer getBuffer() {
			return buffer;
		}
		
		public int getState() {
			return state;
		}

		Integer state = INVALID;		
		boolean badFrame;
		long timeStamp;
		
		public void setBadFrame() {
			this.badFrame = true;
		}
		
		public long getTimeStamp() {
			return this.timeStamp;									
		}
		
		public void setTimeStamp(long value) {
			this.timeStamp = value;
		}
		
		public boolean isFrameReady() {
			return sequenceTable.isReady();
		}
		
		public boolean isBadFrame() {
			return this.badFrame;
		}

	}
	
	/**
	 * Owns the 15-buffer pool, a single slot for the latest completed frame and a semaphore that
	 * display threads wait on. Buffers move from the pool to the frames list, then to the slot, to
	 * display and back to the pool, or straight back to the pool when dropped.
	 */
	class BufferCtrl {
		Semaphore mSemaphoreForDisplayBuffer;
		RW_Buffer wait_disp_buffer;
		ConcurrentLinkedQueue<RW_Buffer> write_buffer;
				
		public void Init() {
			int i;
			wait_disp_buffer = null;
			// No initial permits, so a display thread blocks until a frame is published while it
			// waits.
			mSemaphoreForDisplayBuffer = new Semaphore(0);
			write_buffer = new ConcurrentLinkedQueue<RW_Buffer>();
			RW_Buffer buffer;
			for (i = 0; i < STREAM_BUFFER_NUMBER; i++) {
				buffer = new RW_Buffer();
				buffer.init(i);
				write_buffer.add(buffer);
			}
		}
		
		/**
		 * Tears down the waiting frame and each buffer still in the pool; buffers held in the
		 * frames list or on display are not reached.
		 */
		public void Term() {
			if (wait_disp_buffer != null) {
				wait_disp_buffer.term();
				wait_disp_buffer = null;
			}
			
			while(write_buffer.size() > 0) {
				RW_Buffer buffer = write_buffer.poll();
				buffer.term();
			}
			
			write_buffer = null;
			mSemaphoreForDisplayBuffer = null;
			
		}
			
		/**
		 * Returns null when all 15 buffers are out; otherwise a buffer reset to the header and
		 * locked in BEEN_WRITE.
		 */
		public RW_Buffer getAvailableBufferForReadPacket() {
			RW_Buffer buffer = write_buffer.poll();
			if(buffer == null) {
				buffer = null;
			} else {
				buffer.reset();				
				buffer.lock();
			}
			return buffer;	
		}
		
		/**
		 * END_WRITE followed by unlock brings a written buffer back to WAIT_WRITE before it is
		 * queued.
		 */
		public void setEndWrite(RW_Buffer buffer) {
			buffer.setEndWrite();
			buffer.unlock();
			write_buffer.add(buffer);
		}
		
		/**
		 * Keeps only the newest completed frame: a frame still in the slot is unlocked from
		 * WAIT_DISPLAY to WAIT_WRITE and pooled, so a slow display skips frames. Permits go only
		 * to threads already blocked, one per thread, so a frame finished while no one waits is
		 * not signalled and the next waiter blocks until a later frame replaces it.
		 */
		public void setAvailableToDisplay(RW_Buffer buffer) {
			synchronized (this) {
				if (wait_disp_buffer != null) {
					wait_disp_buffer.unlock();
					write_buffer.add(wait_disp_buffer);
				}
				buffer.setWaitDisplay();
				wait_disp_buffer = buffer;
				
				if (mSemaphoreForDisplayBuffer.hasQueuedThreads()){
					mSemaphoreForDisplayBuffer.release(mSemaphoreForDisplayBuffer.getQueueLength());
				}
				
			}
		}
		
		/**
		 * Only a buffer in BEEN_DISPLAY is returned; once it is back in the pool its state is
		 * WAIT_WRITE, so a repeated call for it does nothing.
		 */
		public void endDisplay(RW_Buffer buffer) {
			synchronized (this) {
				if(buffer.getState() == RW_Buffer.BEEN_DISPLAY) {
					buffer.setEndDisplay();
					buffer.unlock();
					write_buffer.add(buffer);
				}
				
			}
		}
		
		/**
		 * Blocks for a permit, then takes whatever is in the slot under the lock. When one release
		 * wakes several threads, the first empties the slot and the rest get null; an interrupt
		 * also yields null.
		 */
		public RW_Buffer getAvailableBufferForDisplay() {
			RW_Buffer ret = null;
					
			try {
				mSemaphoreForDisplayBuffer.acquire();

			} catch (InterruptedException e) {
				return ret;
			}
			
			synchronized (this) {								
				ret = wait_disp_buffer;
				if (ret != null) {
					ret.setForDisplay();
					wait_disp_buffer = null;									
					
				} 		
			}		
			return ret;
		}
	
	}

}
