var link = document.querySelector('a[data-video="%videoId%"]');
if (link && link.href != atob('%juic%'))
	window.android.onData(link.href);
