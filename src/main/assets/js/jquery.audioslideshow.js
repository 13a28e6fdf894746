/*
 * jquery.audioslideshow.js: the audio slideshow of the passage pages that
 * CommonUtils.pagerTextChangeHtmlString builds ($('.audio-slideshow').audioSlideshow({
 * jPlayerPath, onlyPlayOne })). No package registry serves this plugin; this is its plainest
 * working form, written for this project: it plays the box's data-audio through jPlayer, shows
 * the slide whose data-slide-time was reached, switches the play and pause links, writes the
 * play and total times and moves the playhead; a tap on the timeline seeks.
 */
(function ($) {
	function clock(seconds) {
		var s = Math.floor(seconds || 0), m = Math.floor(s / 60);
		s = s % 60;
		return m + ':' + (s < 10 ? '0' : '') + s;
	}

	$.fn.audioSlideshow = function (options) {
		var settings = $.extend({ jPlayerPath: '', onlyPlayOne: function () {} }, options);
		return this.each(function () {
			var box = $(this), player = box.find('.jplayer'), slides = box.find('.audio-slides img'),
				play = box.find('.audio-play'), pause = box.find('.audio-pause'), playhead = box.find('.playhead');
			slides.hide().first().show();
			pause.hide();
			player.jPlayer({
				swfPath: settings.jPlayerPath,
				supplied: 'mp3',
				preload: 'none',
				ready: function () {
					$(this).jPlayer('setMedia', { mp3: box.attr('data-audio') });
				},
				timeupdate: function (event) {
					var status = event.jPlayer.status, now = status.currentTime, shown = slides.first();
					box.find('.play-time').text(clock(now));
					box.find('.total-time').text(clock(status.duration));
					playhead.css('width', status.currentPercentAbsolute + '%');
					slides.each(function () {
						if (parseInt($(this).attr('data-slide-time'), 10) <= now) {
							shown = $(this);
						}
					});
					slides.not(shown).hide();
					shown.show();
				},
				play: function () {
					play.hide();
					pause.show();
				},
				pause: function () {
					pause.hide();
					play.show();
				},
				ended: function () {
					pause.hide();
					play.show();
				}
			});
			play.click(function () {
				settings.onlyPlayOne();
				player.jPlayer('play');
				return false;
			});
			pause.click(function () {
				player.jPlayer('pause');
				return false;
			});
			box.find('.timeline').click(function (e) {
				player.jPlayer('playHead', 100 * (e.pageX - $(this).offset().left) / $(this).width());
			});
		});
	};
})(jQuery);
