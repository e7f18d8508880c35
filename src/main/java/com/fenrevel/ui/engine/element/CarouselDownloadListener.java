package com.fenrevel.ui.engine.element;

import com.fenrevel.callbacks.ProgressCallback;

class CarouselDownloadListener implements ProgressCallback {
   final ImageCarousel owner;
   private final CarouselItem item;

   CarouselDownloadListener(ImageCarousel owner, CarouselItem item) {
      this.owner = owner;
      this.item = item;
   }

   /**
    * The file is saved under "Textures/" with a name taken from the title. loaded becomes true
    * only if moveDownload reports success.
    */
   @Override
   public void onDone() {
      ImageCarousel.LOG.info("finished downloading: " + this.item.title);
      String fileName = this.owner.extractFileName(this.item.title);
      if (this.owner.downloader.moveDownload(fileName, "Textures/" + fileName)) {
         this.item.loaded = true;
      }

   }

   @Override
   public void onProgress(int progress, int bytesDownloaded, int bytesFileSize) {
      ImageCarousel.LOG.info("downloading " + this.item.title + " " + progress + "%");
   }

   @Override
   public void onFailed() {
      ImageCarousel.LOG.warning("download failed: " + this.item.title);
   }
}
