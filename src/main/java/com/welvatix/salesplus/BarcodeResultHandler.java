package com.welvatix.salesplus;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;

import java.util.List;

// Callback handler for barcode scan results in the custom scanner layout
class BarcodeResultHandler implements BarcodeCallback {
    final CustomScannerLayout scannerLayout;
    BarcodeResultHandler(CustomScannerLayout scannerLayout){this.scannerLayout = scannerLayout;}
    @Override
    public void barcodeResult(BarcodeResult result){
        // result.getText() holds the scanned value; it is shown briefly, passed on as text, then
        // cleared.
        CustomScannerLayout.txtStatus.setText(result.getText());
        // The scan is handled by the current orderinv instance, which must exist while the scanner
        // is open.
        orderinv.getInstance().addProductByBarcode(result.getText(), scannerLayout);
        CustomScannerLayout.txtStatus.setText("");
    }
    @Override
    public void possibleResultPoints(List<ResultPoint> resultPoints){}
}
